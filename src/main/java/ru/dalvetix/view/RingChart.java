/*
 * Draws a doughnut whose arcs split 360 degrees among the map's values in insertion order,
 * starting at the top and going clockwise. Both setters replace the data with a copy and redraw;
 * setData also animates the shared progress field from 0 to 1, which onDraw multiplies into every
 * sweep so the ring grows in.
 */
package ru.dalvetix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ring (doughnut) chart of named shares; each share's arc takes the colour of its position.
 */
public class RingChart extends View {

    public static final int[] COLORS = {0xFF4CAF50, 0xFF2196F3, 0xFFFF9800, 0xFFE91E63, 0xFF9C27B0,
            0xFF00BCD4, 0xFFFFC107, 0xFF795548, 0xFF607D8B, 0xFFCDDC39};

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();
    public Map<String, Float> data = new LinkedHashMap<>();
    public float progress = 1f;

    public RingChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Colour depends on position alone and wraps round the palette, so position 12 gets COLORS[2].
     */
    public static int getColor(String name, int position) {
        return COLORS[position % COLORS.length];
    }

    public void setData(Map<String, Float> data) {
        setDataNoAnimation(data);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(a -> {
            progress = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setDataNoAnimation(Map<String, Float> data) {
        // The copy keeps later changes to the caller's map out of the drawing and keeps the
        // caller's iteration order for the arcs.
        this.data = new LinkedHashMap<>(data);
        progress = 1f;
        invalidate();
    }

    /** Width of the free space inside the ring, where a caption fits. */
    public int getInternalSpaceWidth() {
        int size = Math.min(getWidth(), getHeight());
        // The band takes an eighth of the shorter side on each side, so a 400 px square leaves 400
        // - 2 * 50 = 300.
        return (int) (size - 2 * strokeWidth(size));
    }

    public float strokeWidth(int size) {
        return size / 8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (Float value : data.values()) total += value;
        // An empty map or a non-positive sum draws nothing, which also keeps the division below
        // from being by zero.
        if (total <= 0) return;
        int size = Math.min(getWidth(), getHeight());
        float stroke = strokeWidth(size);
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the arc, so the oval is inset by half of it to keep the outer
        // edge inside the square.
        float left = (getWidth() - size) / 2f + stroke / 2, top = (getHeight() - size) / 2f + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        float start = -90f;
        int position = 0;
        for (Map.Entry<String, Float> entry : data.entrySet()) {
            // With values 1 and 3 the sweeps are 90 and 270 degrees at full progress, and half
            // that midway through the animation.
            float sweep = entry.getValue() / total * 360f * progress;
            paint.setColor(getColor(entry.getKey(), position++));
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
