package androidx.appcompat.widget;

import android.content.Context;

/**
 * The app's plain text view (app code that the shrinker moved into this package).
 */
public class e0_2 extends AppCompatTextView {
    public e0_2(Context context) {
        super(context);
    }
}
