package app.api.callbacks;

import retrofit.Callback;
import ru.dalvetix.model.PaymentLink;

/**
 * Passes the page link for adding a card on to the caller.
 */
public final class AddCardLinkCallback extends HandOnCallback<PaymentLink> {
    public AddCardLinkCallback(Callback<PaymentLink> callback) {
        super(callback);
    }
}
