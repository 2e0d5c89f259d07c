/*
 * Receives the Boolean result of the paid-feature access check made when the ordering switch is
 * turned on. If access is granted, it sends is_web_ordering with the stored requested state
 * through the activity's masterCallback. If access is refused, it unchecks the switch with the
 * listener's suppressed flag toggled around it and shows the paid-feature dialog.
 */
package app.ordering;

import functions.Action;

import app.api.callbacks.CustomerApi;
import app.features.PaidFeatureDialog;

import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;

public final class SwitchCallback implements Action {
    public final OnlineOrderingActivity activity;
    public final boolean enabled;
    public final SettingsMasterWebOrderingActivity.OrderingSwitchListener listener;

    public SwitchCallback(OnlineOrderingActivity onlineOrderingActivity, SettingsMasterWebOrderingActivity.OrderingSwitchListener orderingSwitchListener, boolean z) {
        this.activity = onlineOrderingActivity;
        this.listener = orderingSwitchListener;
        this.enabled = z;
    }

    @Override // functions.Action
    public final void call(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        if (!booleanValue) {
            // Nothing is touched once the activity is finishing, so a late refusal neither changes
            // the switch nor shows the dialog.
            if (this.activity.isFinishing()) {
                return;
            }
            this.listener.suppressed = false;
            this.activity.getBinding().orderingSwitch.setChecked(false);
            this.listener.suppressed = true;
            PaidFeatureDialog.show(this.activity.getSupportFragmentManager(), "online_ordering", false);
            return;
        }
        CustomerApi.getInstance().updateMasterField("is_web_ordering", this.enabled ? "true" : "false", this.activity.masterCallback);
    }
}
