/*
 * Wraps a TextView in a Kotlin Function1 whose invoke casts its argument to TextView and returns
 * null.
 */
package changephone;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

public final class PhoneCodeStyle implements Function1 {
    public final TextView view;

    public PhoneCodeStyle(TextView view) {
        this.view = view;
    }

    @Override
    public Object invoke(Object o) {
        TextView view = (TextView) o;
        int defaultValue = PhoneRegistrationFragment.DEFAULT_VALUE;
        return null;
    }
}
