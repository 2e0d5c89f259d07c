/*
 * Handles the result of a place search for EvmeMexActivity: on success it looks for the place
 * whose name matches the searched name and hands it back to the caller as the activity result,
 * closing the screen. On failure it hides the progress bar and passes the error to the parent
 * callback.
 */
package app.evmemex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.api.callbacks.CustomerApi;

import utils.AppUtils;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Place;
import ru.dalvetix.screens.marketplace.EvmeMexActivity;

public final class PlaceSearchCallback extends CustomerApi.SilentCallback {
    public final EvmeMexActivity activity;
    public final String placeName;

    public PlaceSearchCallback(EvmeMexActivity activity, String placeName) {
        this.activity = activity;
        this.placeName = placeName;
    }

    @Override
    public final void success(Object object, Response response) {
        List<Place> places = (List<Place>) object;

        AppUtils.setLoadingState(false);
        activity.progressBar.setVisibility(View.GONE);

        // The loading state and progress bar are reset before this check, so they are cleared even
        // when the screen is already closing.
        if (activity.isFinishing()) {
            return;
        }

        // Only an exact, case-sensitive name match ends the screen; with no match or an empty list
        // the activity stays open and returns nothing.
        for (Place place : places) {
            if (place.getName().equals(placeName)) {
                AppUtils.hideKeyboard(activity, activity.searchInput);
                Intent intent = new Intent();
                intent.putExtra(EvmeMexActivity.extraPlace, place);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        activity.progressBar.setVisibility(View.GONE);
        super.failure(error);
    }
}
