package ru.dalvetix.screens.settings.modern.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Vertical layout painted on a circle of one colour that grows from its centre (top centre unless
 * circleGravity says otherwise) to cover the view (start) and shrinks back before the screen closes (collapse).
 */
public class CircleBackgroundLinearLayout extends LinearLayout {
    public static final long DURATION = 300;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Share of the full radius, 0 to 1. */
    public float fraction = 1f;
    /** Share of the full radius that the grown circle reaches. */
    public float circleScale = 1f;
    /** Where the circle's centre sits, as android.view.Gravity flags; top centre by default. */
    public int circleGravity = Gravity.CENTER_HORIZONTAL;

    public CircleBackgroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Sets the share of the full radius that the grown circle reaches. */
    public void setRadius(float scale) {
        circleScale = scale;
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
        int horizontal = circleGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = circleGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float cx = horizontal == Gravity.LEFT ? 0f : horizontal == Gravity.RIGHT ? getWidth() : getWidth() / 2f;
        float cy = vertical == Gravity.BOTTOM ? getHeight() : vertical == Gravity.CENTER_VERTICAL ? getHeight() / 2f : 0f;
        float radius = (float) Math.hypot(Math.max(cx, getWidth() - cx), Math.max(cy, getHeight() - cy));
        canvas.drawCircle(cx, cy, radius * fraction * circleScale, paint);
        super.onDraw(canvas);
    }
}
