package actions;

import android.view.View;

import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.settings.modern.NotificationInformationActivity;

/**
 * Mode 1: the notification editor's save button saves and activates the notification. Mode 2: the
 * information screen's header closes it as back does.
 */
public final class ModeClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public ModeClickListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 1) {
            ((ModernNotificationEditActivity) target).save(true);
        } else {
            ((NotificationInformationActivity) target).onBackPressed();
        }
    }
}
