/*
 * Snapshots a platform BackEvent's touch position, progress and swipe edge into final fields, each
 * read once through Api34Impl.
 */
package androidx.activity;

import android.window.BackEvent;

import app.kotlin.ViewUtils;

/**
 * Copies a BackEvent into plain fields, as toString labels them.
 */
public final class BackEventCompat {
    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

    public BackEventCompat(BackEvent backEvent) {
        // A null event fails here, before any getter is called.
        ViewUtils.checkParameter(backEvent, "backEvent");
        Api34Impl backEventApi = Api34Impl.INSTANCE;
        this.touchX = backEventApi.touchX(backEvent);
        this.touchY = backEventApi.touchY(backEvent);
        this.progress = backEventApi.progress(backEvent);
        this.swipeEdge = backEventApi.swipeEdge(backEvent);
    }

    @Override
    public final String toString() {
        return "BackEventCompat{touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + '}';
    }
}
