/*
 * Saves MPRecommendations through RecommendManager as soon as they arrive, then passes the same
 * object to the wrapped callback, so the caller sees them only after they are stored. Failures go
 * to the base class and then to the caller.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MPRecommendations;

import app.recommend.RecommendManager;
import utils.AppUtils;

public final class MPRecommendationsCallback extends ApiCallback2 {
    private final Callback callback;

    public MPRecommendationsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        MPRecommendations mpRecommendations = (MPRecommendations) o;
        AppUtils.setLoading(false);
        RecommendManager.saveRecommendations(mpRecommendations);
        callback.success(mpRecommendations, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
