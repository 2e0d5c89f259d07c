package changephone;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

/**
 * Applied to each text view of the phone step, with the step's title view at hand; like the app's
 * other text view styles (app.salon.ui.TextStyle, app.paywall.TextViewAction) it leaves each view
 * as the layout made it.
 */
public final class ActivityHost implements Function1 {
    public final TextView titleView;

    public ActivityHost(TextView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final Object invoke(Object target) {
        TextView textView = (TextView) target;
        return null;
    }
}
