/*
 * Focus listener whose reaction depends on kind. For 0 and 1 it casts target to a View and copies
 * the focus flag into that view's selected state. For any other value it casts target to a
 * ServiceLookupActivity and, only when focus is gained, schedules a TaskRunnable (code 7) with the
 * activity and the focused view.
 */
package app.contacts.listeners;

import android.view.View;

import app.core.TaskRunnable;

import java.util.Objects;

import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;

public final class SelectionFocusListener implements View.OnFocusChangeListener {
    /**
     * Its runtime type must match kind, or the cast in onFocusChange throws ClassCastException.
     */
    public final Object target;
    // Selects which kind of target this listener serves
    public final int kind;

    public SelectionFocusListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(final View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                View customerPhoneView = (View) target;
                customerPhoneView.setSelected(hasFocus);
                return;
            case 1:
                View dashboardPhoneView = (View) target;
                dashboardPhoneView.setSelected(hasFocus);
                return;
            default:
                final ServiceLookupActivity serviceLookupActivity = (ServiceLookupActivity) target;
                Objects.requireNonNull(serviceLookupActivity);
                if (hasFocus) {
                    // Runs through the view after at least 50 ms; losing focus schedules nothing.
                    view.postDelayed(new TaskRunnable(serviceLookupActivity, view, 7), 50L);
                    return;
                }
                return;
        }
    }
}
