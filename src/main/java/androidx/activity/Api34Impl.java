package androidx.activity;

import android.window.BackEvent;

import app.kotlin.ViewUtils;

/**
 * Gathers the calls into the platform BackEvent class in one place. The class keeps no state, so
 * the single shared instance INSTANCE serves every caller.
 */
public final class Api34Impl {
    public static final Api34Impl INSTANCE = new Api34Impl();

    /**
     * Arguments go to the BackEvent constructor in the same order: touch x, touch y, progress,
     * swipe edge.
     */
    public final BackEvent createOnBackEvent(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public final float progress(BackEvent backEvent) {
        ViewUtils.checkParameter(backEvent, "backEvent");
        return backEvent.getProgress();
    }

    public final int swipeEdge(BackEvent backEvent) {
        ViewUtils.checkParameter(backEvent, "backEvent");
        return backEvent.getSwipeEdge();
    }

    public final float touchX(BackEvent backEvent) {
        ViewUtils.checkParameter(backEvent, "backEvent");
        return backEvent.getTouchX();
    }

    public final float touchY(BackEvent backEvent) {
        ViewUtils.checkParameter(backEvent, "backEvent");
        return backEvent.getTouchY();
    }
}
