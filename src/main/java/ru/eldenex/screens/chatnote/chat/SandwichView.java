package ru.eldenex.screens.chatnote.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row of two layers: swiping the top layer (the last child) to the left reveals the bottom one
 * (the first child) under it; it snaps open or closed on release and tells the listener.
 */
public class SandwichView extends FrameLayout {

    public interface Listener {
        void onOpened();

        void onClosed();
    }

    public Listener listener;
    public boolean opened;
    private final int touchSlop;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public SandwichView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Opens or closes the row at once, telling the listener. */
    public void setActive(boolean open) {
        if (getChildCount() < 2) {
            opened = open;
            return;
        }
        top().setTranslationX(open ? -revealWidth() : 0f);
        setOpened(open);
    }

    /** True while a finger drags the top layer. */
    public boolean isSwiping() {
        return dragging;
    }

    public boolean isOpened() {
        return opened;
    }

    /** Closes the row, sliding when animated; the listener hears of it only when notify is set. */
    public void close(boolean animated, boolean notify) {
        if (getChildCount() >= 2) {
            if (animated) {
                top().animate().translationX(0f).start();
            } else {
                top().setTranslationX(0f);
            }
        }
        if (notify) {
            setOpened(false);
        } else {
            opened = false;
        }
    }

    private View top() {
        return getChildAt(getChildCount() - 1);
    }

    private float revealWidth() {
        return getChildAt(0).getWidth();
    }

    private void setOpened(boolean open) {
        opened = open;
        if (listener != null) {
            if (open) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startTranslation = getChildCount() < 2 ? 0f : top().getTranslationX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() >= 2
                && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = top().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = startTranslation + event.getX() - downX;
                top().setTranslationX(Math.max(-revealWidth(), Math.min(0f, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finger that lifts without dragging past the slop taps the row.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragging
                        && Math.abs(event.getX() - downX) <= touchSlop) {
                    performClick();
                }
                dragging = false;
                boolean open = -top().getTranslationX() > revealWidth() / 2;
                top().animate().translationX(open ? -revealWidth() : 0f).start();
                if (open != opened) {
                    setOpened(open);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
