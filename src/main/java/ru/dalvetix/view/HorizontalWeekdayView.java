/*
 * Stacks a centred day-name TextView over a small square black marker, both built in code and
 * exposed as final fields.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One cell of a weekday header: the day's name over a small marker.
 */
public class HorizontalWeekdayView extends LinearLayout {
    public final TextView dayText;
    public final View dayMarker;

    public HorizontalWeekdayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        dayText = new TextView(context);
        dayText.setGravity(Gravity.CENTER);
        addView(dayText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        dayMarker = new View(context);
        // Opaque black in ARGB form.
        dayMarker.setBackgroundColor(0xFF000000);
        // Four density-independent pixels in real pixels: at density 2.0 the marker is 8 by 8.
        int size = (int) (4 * context.getResources().getDisplayMetrics().density);
        addView(dayMarker, new LayoutParams(size, size));
    }
}
