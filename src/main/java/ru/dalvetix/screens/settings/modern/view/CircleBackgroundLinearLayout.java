package ru.dalvetix.screens.settings.modern.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Vertical layout painted on a circle of one colour that grows from its centre (top centre unless
 * circleGravity says otherwise, or setX and setY place it) to cover the view (start) and shrinks
 * back before the screen closes (collapse).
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
    /** Another share of the full radius, set by some screens; it scales the circle with circleScale. */
    public float radiusFactor = 1f;
    /** The circle's placement mode as some screens name it; 1 like circleGravity's default. */
    public int circleMode = 1;
    /** The circle's centre as shares of the width and height once setX and setY gave them. */
    public Float centerX;
    public Float centerY;
    /** Told about the growing animation, when set. */
    public Animator.AnimatorListener animationListener;
    /** Run when the grown layout is tapped, when set. */
    public Runnable animationAction;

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

    /**
     * Places the circle's centre across the view, as a share of its width: this layout's x is its
     * circle's, not its position.
     */
    @Override
    public void setX(float x) {
        centerX = x;
        invalidate();
    }

    /** Places the circle's centre down the view, as a share of its height. */
    @Override
    public void setY(float y) {
        centerY = y;
        invalidate();
    }

    /** Grows the circle from nothing to the full view. */
    public void start() {
        animateTo(0f, 1f, null);
    }

    public void playAnimation() {
        start();
    }

    /** Shrinks the circle, then runs the callback. */
    public void collapse(Runnable onEnd) {
        animateTo(fraction, 0f, onEnd);
    }

    public void animateHide(Runnable onEnd) {
        collapse(onEnd);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animationAction != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                animationAction.run();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void animateTo(float from, float to, final Runnable onEnd) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(DURATION);
        if (to > from && animationListener != null) {
            animator.addListener(animationListener);
        }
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
        if (centerX != null) {
            cx = getWidth() * centerX;
        }
        if (centerY != null) {
            cy = getHeight() * centerY;
        }
        float radius = (float) Math.hypot(Math.max(cx, getWidth() - cx), Math.max(cy, getHeight() - cy));
        canvas.drawCircle(cx, cy, radius * fraction * circleScale * radiusFactor, paint);
        super.onDraw(canvas);
    }
}
