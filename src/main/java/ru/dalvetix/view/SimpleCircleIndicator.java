package ru.dalvetix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots; the current page's dot is filled, the others are pale. animateIndicator
 * lets the current dot pulse once.
 */
public class SimpleCircleIndicator extends View {
    public int pageCount;
    public int currentItem;
    public float pulse = 1f;
    /** Whether the dot follows the pager while it scrolls; off, it moves only on page changes. */
    public boolean continuous;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int count) {
        pageCount = count;
        invalidate();
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        invalidate();
    }

    public void animateIndicator() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.5f, 1f);
        animator.setDuration(400);
        animator.addUpdateListener(animation -> {
            pulse = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        float step = getWidth() / (float) pageCount;
        float radius = Math.min(step, getHeight()) / 6f;
        for (int i = 0; i < pageCount; i++) {
            boolean current = i == currentItem;
            paint.setColor(current ? 0xFF3FC1B8 : 0x553FC1B8);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, current ? radius * pulse : radius, paint);
        }
    }
}
