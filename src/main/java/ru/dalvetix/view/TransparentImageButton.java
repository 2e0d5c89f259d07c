package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The app's flat image button: no background of its own, so the layout behind it shows through.
 */
public class TransparentImageButton extends AppCompatImageButton {
    public TransparentImageButton(Context context) {
        this(context, null);
    }

    public TransparentImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }
}
