package ru.dalvetix.screens.settings.modern.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical layout painted on a circle of one colour that grows from the top centre to cover the
 * view (start) and shrinks back before the screen closes (collapse).
 */
public class CircleBackgroundLinearLayout extends LinearLayout {
    public static final long DURATION = 300;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Share of the full radius, 0 to 1. */
    public float fraction = 1f;

    public CircleBackgroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Grows the circle from nothing to the full view. */
    public void start() {
        animateTo(0f, 1f, null);
    }

    /** Shrinks the circle, then runs the callback. */
    public void collapse(Runnable onEnd) {
        animateTo(fraction, 0f, onEnd);
    }

    private void animateTo(float from, float to, final Runnable onEnd) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full radius reaches the far bottom corners from the top centre.
        float radius = (float) Math.hypot(getWidth() / 2f, getHeight());
        canvas.drawCircle(getWidth() / 2f, 0f, radius * fraction, paint);
        super.onDraw(canvas);
    }
}
