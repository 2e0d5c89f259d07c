package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input field in the app font; the font comes from its fontPath attribute through Calligraphy.
 */
public class FontedEditTextView extends EditText {
    public FontedEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
