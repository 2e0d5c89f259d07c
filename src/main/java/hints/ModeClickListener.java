package hints;

import android.app.Activity;
import android.view.View;

/**
 * Skip button of the flexible schedule hint: remembers that the hint of this mode was shown (1 the
 * slots hint, any other the dates hint), so it does not open again, then closes it.
 */
public final class ModeClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int mode;
    public final View.OnClickListener closeListener;

    public ModeClickListener(Activity activity, int mode, View.OnClickListener closeListener) {
        this.activity = activity;
        this.mode = mode;
        this.closeListener = closeListener;
    }

    @Override
    public void onClick(View view) {
        activity.getSharedPreferences("salon_preferences", 0).edit()
                .putBoolean(mode == 1 ? "FlexScheduleHintActivity.KEY_SHOWN_SLOTS" : "FlexScheduleHintActivity.KEY_SHOWN_DATES", true)
                .apply();
        closeListener.onClick(view);
    }
}
