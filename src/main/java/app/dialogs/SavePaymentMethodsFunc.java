/*
 * Calls save on each payment method in the incoming list in order, then wraps that same list in a
 * single-argument ObjectPair and returns it; an empty list saves nothing.
 */
package app.dialogs;

import java.util.List;

import functions.Transformer2;
import ru.dalvetix.model.PaymentMethod;
import values.ObjectPair;

public final class SavePaymentMethodsFunc implements Transformer2<List<PaymentMethod>, ObjectPair<List<PaymentMethod>, List<PaymentMethod>>> {

    @Override
    public ObjectPair<List<PaymentMethod>, List<PaymentMethod>> transform(List<PaymentMethod> pms) {
        for (PaymentMethod pm : pms) {
            pm.save();
        }
        return new ObjectPair<>(pms);
    }

}
