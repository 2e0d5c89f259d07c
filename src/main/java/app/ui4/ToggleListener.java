/*
 * Handles a switch change in one of two ways chosen by kind. Kind 0 treats target as a
 * SettingsFragment, stores the inverse of the checked state and hides or shows the system
 * navigation bar. Any other kind treats target as a StartScreenPrefs and passes the checked state
 * on.
 */
package app.ui4;

import android.view.View;
import android.widget.CompoundButton;

import app.SalonApp;
import ru.dalvetix.screens.MainActivity;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;

    public ToggleListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case SETTINGS:
                final SettingsFragment fragment = (SettingsFragment) target;
                SalonApp.instance.getSharedPreferences("salon_preferences", 0).edit()
                        .putBoolean(SettingsFragment.navigationPanelKey, !isChecked).commit();
                MainActivity activity = (MainActivity) fragment.getActivity();
                // The activity is null once the fragment is detached, so the preference is saved
                // but the bars are left alone.
                if (activity != null) {
                    if (isChecked) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
                break;
            default:
                // A target of another type throws ClassCastException here.
                MainActivity.StartScreenPrefs defaultScreenController = (MainActivity.StartScreenPrefs) this.target;
                defaultScreenController.setDefaultStartScreen(isChecked);
                break;
        }
    }

    private static final int SETTINGS = 0;
}
