package androidx.activity;

import android.window.BackEvent;

import app.kotlin.ViewUtils;

/**
 * Gathers the calls into the platform BackEvent class in one place. The class keeps no state, so
 * the single shared instance a serves every caller.
 */
public final class a_2 {
    public static final a_2 a = new a_2();

    /**
     * Arguments go to the BackEvent constructor in the same order: touch x, touch y, progress,
     * swipe edge.
     */
    public final BackEvent a(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public final float b(BackEvent backEvent) {
        ViewUtils.checkParameter(backEvent, "backEvent");
        return backEvent.getProgress();
    }

    public final int c(BackEvent backEvent) {
        ViewUtils.checkParameter(backEvent, "backEvent");
        return backEvent.getSwipeEdge();
    }

    public final float d(BackEvent backEvent) {
        ViewUtils.checkParameter(backEvent, "backEvent");
        return backEvent.getTouchX();
    }

    public final float e(BackEvent backEvent) {
        ViewUtils.checkParameter(backEvent, "backEvent");
        return backEvent.getTouchY();
    }
}
