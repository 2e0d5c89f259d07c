/*
 * Handles the response to a lookup for one exact place name. It stops the loading indicators and
 * looks through the returned places for one whose name equals placeName. When one is found, it
 * hides the keyboard and hands that place to the fragment's selectListener. No match or a detached
 * fragment ends with no selection, and a failure only hides the progress bar before the parent's
 * handling.
 */
package app.discounts;

import android.view.View;

import app.api.callbacks.CustomerApi;
import utils.AppUtils;

import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Place;

public final class PlaceSearchCallback extends CustomerApi.SilentCallback {
    public final EvmeMexFragment fragment;
    public final String placeName;

    public PlaceSearchCallback(EvmeMexFragment fragment, String placeName) {
        this.fragment = fragment;
        this.placeName = placeName;
    }

    @Override
    public final void success(Object result, Response response) {
        List<Place> list = (List) result;
        // Loading is cleared before the detached check, so the indicators stop even when the
        // result is then dropped.
        AppUtils.setLoading(false);
        this.fragment.progressBar.setVisibility(View.GONE);
        if (this.fragment.getActivity() == null) {
            return;
        }
        Iterator<Place> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                // No place with the requested name was returned.
                return;
            } else {
                result = it.next();
                // The match is exact and case-sensitive, and the first matching place wins.
                if (((Place) result).getName().equals(this.placeName)) {
                    break;
                }
            }
        }
        Place place = (Place) result;
        EvmeMexFragment evmeMexFragment = this.fragment;
        AppUtils.hideKeyboard(evmeMexFragment.getActivity(), evmeMexFragment.placeInput);
        EvmeMexFragment.PlaceSelectListener placeSelectListener = this.fragment.selectListener;
        if (placeSelectListener != null) {
            ((ActionsProxyFragment) placeSelectListener).onPlaceSelected(place);
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        this.fragment.progressBar.setVisibility(View.GONE);
        super.failure(retrofitError);
    }
}
