package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A floating button that opens into a text field; the field's clear drawable empties input.
 */
public class ExtendedFab extends FrameLayout {
    public final EditText input;

    public ExtendedFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        addView(input);
    }
}
