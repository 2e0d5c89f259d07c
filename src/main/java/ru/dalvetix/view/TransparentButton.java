package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's flat button: no background of its own, so the layout behind it shows through.
 */
public class TransparentButton extends AppCompatButton {
    public TransparentButton(Context context) {
        this(context, null);
    }

    public TransparentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }
}
