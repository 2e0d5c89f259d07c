/*
 * Replaces every local Discount row with the list the server returns, then forwards that list.
 * Errors pass to the base handler and then to the wrapped callback.
 */
package app.api.callbacks;

import com.activeandroid.query.Delete;

import java.util.List;

import repository.EventRepository;
import app.host.RequestCallback;
import utils.AppUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Discount;

public final class ReplaceDiscountsCallback extends RequestCallback {
    public final Callback callback;

    public ReplaceDiscountsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        List discounts = (List) o;
        AppUtils.setLoading(false);
        // All rows are deleted first, so an empty list leaves the table empty, and a discount
        // missing from the response is gone locally.
        new Delete().from(Discount.class).execute();
        EventRepository.saveAll(discounts);
        callback.success(discounts, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
