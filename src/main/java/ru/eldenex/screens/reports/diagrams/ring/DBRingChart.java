package ru.eldenex.screens.reports.diagrams.ring;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import ru.dalvetix.view.RingChart;

/**
 * The ring chart of the dashboard's services report.
 */
public class DBRingChart extends RingChart {

    /** The sum that the stock movements screen shows the ring as. */
    public double total;
    /** Grows the ring in from progress 0 when started. */
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);

    public DBRingChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.addUpdateListener(a -> {
            progress = (Float) a.getAnimatedValue();
            invalidate();
        });
    }

    public static int colorFor(String name, int position) {
        return getColor(name, position);
    }
}
