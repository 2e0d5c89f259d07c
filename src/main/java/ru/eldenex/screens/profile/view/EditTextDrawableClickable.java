/*
 * On a finger lift, onTouchEvent asks touchedDrawable whether the point lies in a compound
 * drawable's edge strip. If it does, the listener gets that side and the event is consumed. Every
 * other event, and any lift outside the strips or with no listener set, goes to the normal
 * EditText handling.
 */
package ru.eldenex.screens.profile.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field whose compound drawables (a clear cross, a contacts icon …) take taps: a tap that
 * ends on a drawable goes to the listener with the drawable's side instead of moving the cursor.
 */
public class EditTextDrawableClickable extends AppCompatEditText {

    public interface DrawableClickListener {
        enum DrawablePosition { LEFT, TOP, RIGHT, BOTTOM }

        void onDrawableClick(DrawablePosition target);
    }

    /** The same listener under the other name its users give it. */
    public interface OnDrawableClickListener extends DrawableClickListener {
    }

    public DrawableClickListener drawableClickListener;

    public EditTextDrawableClickable(Context context) {
        super(context);
    }

    public EditTextDrawableClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is checked, so the earlier events of the same touch still reach the
        // field's own handling.
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition position = touchedDrawable(event.getX(), event.getY());
            if (position != null) {
                drawableClickListener.onDrawableClick(position);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom, hence the indices. Sides are tried
     * left, right, top, bottom, so a horizontal side wins where two strips overlap in a corner.
     */
    private DrawableClickListener.DrawablePosition touchedDrawable(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        // The strip is the padding plus the drawable's width, so with left padding 16 and a 48 px
        // icon any x up to 64 hits.
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
