package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's base for its own text fields, which a shrinker moved into this package: an
 * AppCompatEditText built from a layout.
 */
public class m_2 extends AppCompatEditText {

    public m_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
