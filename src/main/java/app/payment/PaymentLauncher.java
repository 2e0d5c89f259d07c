/*
 * Starts a customer payment by chaining three asynchronous steps: fetch the customer's payment
 * methods with the stored session key, pass them through SavePaymentMethodsFunc, then request a
 * payment link for the given amount. The resulting link goes to PaymentLinkLauncher, which opens
 * it for a result under requestCode.
 */
package app.payment;

import android.app.Activity;

import app.api.ApiProvider;
import app.dialogs.SalonRepository;
import app.dialogs.SavePaymentMethodsFunc;
import app.ui5.ScreenDelegate;

import java.util.List;
import java.util.Objects;

import functions.Transformer2;

import ru.dalvetix.model.PaymentLink;
import ru.dalvetix.model.PaymentMethod;

import rx.Observable;

public final class PaymentLauncher {

    public static void startPayment(Activity activity, ScreenDelegate delegate, int amount, int requestCode) {
        SalonRepository repository = SalonRepository.INSTANCE;
        // Throws NullPointerException if the repository singleton is not set, before any request
        // is made.
        Objects.requireNonNull(repository);
        delegate.subscribeWith(
                ApiProvider.getApi().getPaymentMethodsCustomer(repository.getSessionKey())
                        .flatMap(new SavePaymentMethodsFunc()::transform)
                        .flatMap(new Transformer2<List<PaymentMethod>, Observable<PaymentLink>>() {
                            @Override
                            public final Observable<PaymentLink> transform(List<PaymentMethod> methods) {
                                // A null list is treated the same as an empty one.
                                // Pays with the first saved method, or with 0 when there is none
                                if (methods != null && !methods.isEmpty()) {
                                    // Only the first method's id is used; any further methods are
                                    // ignored.
                                    return SalonRepository.INSTANCE.getPaymentLink(amount, methods.get(0).id);
                                } else {
                                    return SalonRepository.INSTANCE.getPaymentLink(amount, 0);
                                }
                            }
                        }::transform),
                new PaymentLinkLauncher(activity, requestCode)
        );
    }

}
