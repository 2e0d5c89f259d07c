package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * View binding of layout activity_reports; ReportsActivity looks the views up and builds it.
 */
public final class ActivityReportsBinding {
    public final View rootView;
    public final TextView remindButton;
    public final TextView smsButton;
    public final FrameLayout reportsContainer;

    public ActivityReportsBinding(View rootView, TextView remindButton, TextView smsButton, FrameLayout reportsContainer) {
        this.rootView = rootView;
        this.remindButton = remindButton;
        this.smsButton = smsButton;
        this.reportsContainer = reportsContainer;
    }
}
