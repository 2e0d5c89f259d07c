package changephone;

import android.widget.TextView;

import app.kotlin.LambdaBase;
import kotlin.jvm.functions.Function1;

/**
 * Applied to each text view of the phone step, with the step's title view at hand; like the app's
 * other text view styles (app.salon.ui.TextStyle, app.paywall.TextViewAction) it leaves each view
 * as the layout made it.
 */
public final class ActivityHost extends LambdaBase implements Function1 {
    public final TextView titleView;

    public ActivityHost(TextView titleView) {
        super(1);
        this.titleView = titleView;
    }

    @Override
    public final Object invoke(Object obj) {
        TextView textView = (TextView) obj;
        return null;
    }
}
