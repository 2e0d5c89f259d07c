/*
 * Screen delegate that, when its host is created, either opens the location preferences screen or
 * asks LocationHelper for the current location. The fromFragment flag is fixed by whichever
 * constructor ran, and it decides whether and how the preferences screen is opened.
 */
package app.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.api.callbacks.LocationHelper;
import app.ui5.BaseActivity2;
import app.ui5.BaseFragment;
import app.ui5.ScreenDelegate;

import ru.dalvetix.screens.common.dialogs.LocationPrefsActivity;

public final class LocationPrefsFlow extends ScreenDelegate {
    public boolean fromFragment;

    public LocationPrefsFlow(BaseActivity2 baseActivity2) {
        super(baseActivity2);
        fromFragment = false;
    }

    public LocationPrefsFlow(BaseFragment baseFragment) {
        super(baseFragment);
        fromFragment = true;
    }

    /**
     * Prefers the activity given to the activity constructor; otherwise it uses the fragment's
     * activity, which is null while the fragment is detached.
     */
    public final Activity hostActivity() {
        BaseActivity2 baseActivity2 = activity;
        if (baseActivity2 != null) {
            return baseActivity2;
        }
        return fragment.getActivity();
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        // The prompt path is taken only when the launching intent has no extras and a prompt is
        // wanted. With extras present, the location request below always runs. On the prompt path,
        // an activity-hosted flow does nothing.
        if (hostActivity().getIntent().getExtras() == null && LocationPrefsActivity.shouldAskLocationPermission(hostActivity())) {
            if (fromFragment) {
                BaseFragment baseFragment = fragment;
                // With no fragment, the host activity starts the preferences screen itself under
                // request code 2945.
                if (baseFragment == null) {
                    Activity activity = hostActivity();
                    activity.startActivityForResult(new Intent(activity, LocationPrefsActivity.class), 2945);
                    return;
                }
                LocationPrefsActivity.openLocationPrefs(baseFragment);
                return;
            }
            return;
        }
        LocationHelper.getInstance(hostActivity()).requestLocation(hostActivity());
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
