/*
 * One focus listener serves three screens, chosen by kind: 0 for the discount service lookup, 1
 * for metro selection, and any other value for service editing. Each branch acts only when the
 * view gains focus; losing focus does nothing. The host passed in must be the activity type its
 * kind expects, or the cast throws ClassCastException.
 */
package app.ui.listeners;

import android.view.View;

import app.compat.CompatActivity;

import sheets.DurationFragment;

import java.util.Objects;

import app.service.edit.ServiceEditActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity;
import ru.dalvetix.screens.marketplace.masterlist.filters.MetroSelectionActivity;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final CompatActivity host;
    public final int kind;

    public FocusChangeListener(CompatActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int i = this.kind;
        if (i == 0) {
            ServiceLookupDiscountActivity serviceLookupDiscountActivity = (ServiceLookupDiscountActivity) host;
            Objects.requireNonNull(serviceLookupDiscountActivity);
            if (hasFocus) {
                // The work is not run inside the focus callback but posted to the focused view's
                // queue to run 50 ms later.
                view.postDelayed(new com.google.firebase.crashlytics.internal.common.DispatchPairRunnable(serviceLookupDiscountActivity, view, 4), 50);
            }
        } else if (i == 1) {
            MetroSelectionActivity metroSelectionActivity = (MetroSelectionActivity) this.host;
            Objects.requireNonNull(metroSelectionActivity);
            if (hasFocus) {
                view.postDelayed(new com.google.android.datatransport.runtime.scheduling.jobscheduling.MainThreadStep(metroSelectionActivity, view, 9), 50);
            }
        } else {
            ServiceEditActivity serviceEditActivity = (ServiceEditActivity) host;
            Objects.requireNonNull(serviceEditActivity);
            if (hasFocus) {
                // A new DurationFragment is created on every focus gain and shown inside
                // R.id.top_parent_view, after which focus moves to nameField.
                DurationFragment parentViewFragment = new DurationFragment();
                int topParentCenterViewId = R.id.top_parent_view;
                parentViewFragment.showIn(topParentCenterViewId, serviceEditActivity.getSupportFragmentManager());
                serviceEditActivity.nameField.requestFocus();
            }
        }
    }
}
