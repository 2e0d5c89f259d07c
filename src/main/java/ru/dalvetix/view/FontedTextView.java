package ru.dalvetix.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import io.github.inflationx.calligraphy3.TypefaceUtils;

/**
 * A text view in the app's regular font.
 */
public class FontedTextView extends AppCompatTextView {
    public static final String DEFAULT_FONT = "fonts/Roboto/Roboto-Regular.ttf";

    public FontedTextView(Context context) {
        this(context, null);
    }

    public FontedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = getDefaultTypeface(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    /**
     * The app's regular font, or null when the font asset is missing.
     */
    public static Typeface getDefaultTypeface(Context context) {
        return TypefaceUtils.load(context.getAssets(), DEFAULT_FONT);
    }
}
