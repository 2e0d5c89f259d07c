package util;

import android.content.Context;
import android.text.style.TextAppearanceSpan;

/**
 * Draws a screen subtitle (the session's time and price) in the small text style.
 */
public final class SubtitleSpan extends TextAppearanceSpan {

    public SubtitleSpan(Context context) {
        super(context, android.R.style.TextAppearance_Small);
    }
}
