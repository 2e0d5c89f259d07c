package actions;

import android.view.View;

import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

/**
 * Clicks of the notification editor sheet: 0 closes the sheet (its title), 1 expands the param
 * chips to show every param.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final ModernNotificationEditActivity activity;
    public final int index;

    public IndexedClickListener(ModernNotificationEditActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index == 0) {
            activity.closeWithAnimation();
        } else {
            // refreshParams shows every param once the expand button is hidden.
            activity.expandButton.setVisibility(View.GONE);
            activity.refreshParams();
        }
    }
}
