/*
 * Presenter for the discounts screen that deals only with the user's location and ignores
 * discounts, filter parameters and activity results. At onCreate2 it either requests the location
 * through LocationHelper or, when permission still has to be asked, opens the location preferences
 * screen if openSettingsPending is set.
 */
package app.catalogue;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import app.api.callbacks.LocationHelper;
import app.discounts.DiscountsFragment;
import ru.dalvetix.model.actions.ActionsParamsBuilder;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.screens.common.dialogs.LocationPrefsActivity;

/**
 * Запрос геолокации пользователя
 */
public final class LocationCheckPresenter extends BaseMapPresenter {
    public LocationCheckPresenter(DiscountsFragment fragment) {
        super(fragment);
    }

    /**
     * Read only in onCreate2, so it must be set before that call to open the location preferences.
     */
    public boolean openSettingsPending;

    @Override
    public final void onCreate2(Bundle bundle) {
        super.onCreate2(bundle);

        // Without a pending flag nothing happens here when permission must still be asked.
        if(LocationPrefsActivity.shouldAskLocationPermission(fragment.getActivity())) {
            if(openSettingsPending)
                LocationPrefsActivity.openLocationPrefs(fragment);
        } else {
            LocationHelper.getInstance(fragment.getActivity()).requestLocation(fragment.getActivity());
        }
    }

    @Override
    public final void setDiscounts(ArrayList<CatalogDiscount> discounts) {

    }

    @Override
    public final void setParams(ActionsParamsBuilder params) {

    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
