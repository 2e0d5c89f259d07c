package requests;

import retrofit.Callback;
import ru.dalvetix.model.Discount;

/**
 * Reads the updated discount that the multipart request returns and hands it on after hiding
 * the progress.
 */
public final class PutDiscountCallback extends PostDiscountCallback {
    public PutDiscountCallback(Callback<Discount> callback) {
        super(callback);
    }
}
