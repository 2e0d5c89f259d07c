package requests;

import com.google.gson.JsonElement;

import app.host.RequestCallback;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.Discount;

/**
 * Reads the created (or, for PutDiscountCallback, updated) discount that the multipart request
 * returns and hands it on after hiding the progress.
 */
public class PostDiscountCallback extends RequestCallback<JsonElement> {
    public final Callback<Discount> callback;

    public PostDiscountCallback(Callback<Discount> callback) {
        this.callback = callback;
    }

    @Override
    public void success(JsonElement json, Response response) {
        super.success(json, response);
        callback.success(GsonCustomFactory.getGson().fromJson(json, Discount.class), response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
