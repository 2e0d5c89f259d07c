/*
 * Screen delegate for the master list that acts only on creation, where it either leads the user
 * to the location preferences screen or asks for the current location. Whether permission still
 * has to be asked decides which path runs.
 */
package app.marketplace.map;

import app.api.callbacks.LocationHelper;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import ru.dalvetix.model.InlineInfo;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.screens.common.dialogs.LocationPrefsActivity;
import ru.dalvetix.screens.marketplace.masterlist.CustomerMasterListActivity;

import app.ui5.BaseActivity2;

public final class LocationGatedMasterList extends MasterListPresenter {
  public boolean locationRequested = false;

  @Override
  public final void onCreate2(Bundle savedInstanceState) {
    super.onCreate2(savedInstanceState);
    // When permission still has to be asked, the prefs screen opens only if locationRequested is
    // true. With it false, as it is initialised, nothing happens here.
    if (LocationPrefsActivity.shouldAskLocationPermission((CustomerMasterListActivity) activity)) {
      if (locationRequested) {
        // Without a fragment, the activity starts the prefs screen for result code 2945. Otherwise
        // the fragment opens it through openLocationPrefs.
        if (fragment == null) {
          CustomerMasterListActivity listActivity = ((CustomerMasterListActivity) activity);
          listActivity.startActivityForResult(new Intent(listActivity, LocationPrefsActivity.class), 2945);
        } else {
          LocationPrefsActivity.openLocationPrefs(fragment);
        }
      }
    } else {
      // No permission prompt is needed, so the shared LocationHelper for this activity requests a
      // location fix directly.
      LocationHelper.getInstance((CustomerMasterListActivity) activity).requestLocation((CustomerMasterListActivity) activity);
    }
  }

  public LocationGatedMasterList(BaseActivity2 activity) {
    super(activity);
  }

  @Override
  public final void applyParams(MasterParamsBuilder params) {
  }

  @Override
  public final void showMasters(ArrayList<MarketMaster> masters, ArrayList<InlineInfo> inlines) {
  }

  @Override
  public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
