/*
 * Retrofit callback that casts a successful response body to BravaZa and opens it through
 * BravaZaEditActivity.showDispatch with false. A failure is ignored without any message.
 */
package app.bravaza;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.screens.smsspam.list.BravaZaEditActivity;

public final class BravaZaSuccessCallback implements Callback {

    public final BravaZaEditActivity activity;

    public BravaZaSuccessCallback(BravaZaEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object o, Response response) {
        // Assumes the response body is an BravaZa.
        BravaZa dispatch = (BravaZa) o;
        BravaZaEditActivity.showDispatch(activity, dispatch, false);

    }

    @Override
    public void failure(RetrofitError retrofitError) {
    }
}
