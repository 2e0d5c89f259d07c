/*
 * Receives the paid-status response that PaidFeatureDialog requests on resume; success only casts
 * the body to PaidFeatures, and failure ignores the error.
 */
package app.features;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PaidFeatures;

public final class FeaturesFetchCallback implements Callback {

	@Override
	public final void success(Object data, Response response) {
		//noinspection ConstantConditions
		PaidFeatures features = (PaidFeatures) data;
	}

	@Override
	public final void failure(RetrofitError error) {
	}
}
