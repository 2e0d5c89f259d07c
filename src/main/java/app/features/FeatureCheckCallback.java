/*
 * Decides from the server's status response whether a paid feature may be used, and runs exactly
 * one of two Runnables. On success it reads the returned PaidFeatures. On failure it falls back to
 * the status saved through PaidFeaturesManager. Only an entry for featureId with allowed false
 * denies; a missing map or missing entry allows.
 */
package app.features;

import android.content.Context;

import java.util.AbstractMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PaidFeatures;

public final class FeatureCheckCallback implements Callback {

	public final String   featureId;
	public final Runnable onAllowed;
	public final Runnable onDenied;
	public final Context  context;

	public FeatureCheckCallback(final String featureId, final Runnable onAllowed, final Runnable onDenied, final Context context) {
		this.featureId = featureId;
		this.onAllowed = onAllowed;
		this.onDenied  = onDenied;
		this.context   = context;
	}

	/**
	 * Example: a response mapping featureId to allowed=false runs onDenied, and a response without
	 * featureId runs onAllowed; the response is not written into the cache.
	 */
	@Override
	public final void success(Object data, Response response) {
		//noinspection ConstantConditions
		AbstractMap features = (PaidFeatures) data;
		(features != null && features.containsKey(featureId)
				&& !((PaidFeatures.Feature) features.get(featureId)).allowed ? onDenied : onAllowed).run();
	}

	@Override
	public final void failure(RetrofitError error) {
		// если запрос не прошел, смотрим последний сохранённый статус
		AbstractMap features = PaidFeaturesManager.getFeatures(context);
		(features != null && features.containsKey(featureId)
				&& !((PaidFeatures.Feature) features.get(featureId)).allowed ? onDenied : onAllowed).run();
	}
}
