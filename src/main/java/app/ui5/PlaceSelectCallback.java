/*
 * Silent place-search callback that switches off searching and, when a returned place has exactly
 * the typed name, hides the keyboard, returns that place to the caller under PLACE_EXTRA_KEY and
 * closes the screen. Without a match the screen stays open and nothing is returned.
 */
package app.ui5;

import android.content.Intent;

import java.util.List;

import app.api.callbacks.CustomerApi;

import retrofit.client.Response;

import ru.dalvetix.model.Place;
import ru.dalvetix.screens.EvmeMexActivity;

import utils.AppUtils;

public final class PlaceSelectCallback extends CustomerApi.SilentCallback {
    public final EvmeMexActivity activity;
    public final String name;

    @Override // retrofit.Callback
    public final void success(Object obj, Response response) {
        List<Place> list = (List) obj;
        // Searching is turned off before the finishing check, so it also ends when the screen is
        // closing.
        AppUtils.setSearching(false);
        if (!this.activity.isFinishing()) {
            for (Place place : list) {
                // The match is exact and case-sensitive; the first match wins and the method
                // returns at once, and a place with a null name throws.
                if (place.getName().equals(this.name)) {
                    AppUtils.hideKeyboard(this.activity, this.activity.searchInput);
                    Intent intent = new Intent();
                    intent.putExtra(EvmeMexActivity.PLACE_EXTRA_KEY, place);
                    this.activity.setResult(-1, intent);
                    this.activity.finish();
                    return;
                }
            }
        }
    }

    public PlaceSelectCallback(EvmeMexActivity evmeMexActivity, String name) {
        this.activity = evmeMexActivity;
        this.name = name;
    }
}
