package androidx.activity;

import android.window.BackEvent;

import app.kotlin.ViewUtils;

/**
 * Copies a BackEvent into plain fields: a is touch x, b is touch y, c is progress and d is swipe
 * edge, as toString labels them.
 */
public final class BackEventCompat {
    public final float c;
    public final int d;
    public final float a;
    public final float b;

    public BackEventCompat(BackEvent backEvent) {
        ViewUtils.checkParameter(backEvent, "backEvent");
        a_2 backEventApi = a_2.a;
        float touchX = backEventApi.d(backEvent);
        float touchY = backEventApi.e(backEvent);
        float progress = backEventApi.b(backEvent);
        int swipeEdge = backEventApi.c(backEvent);
        this.a = touchX;
        this.b = touchY;
        this.c = progress;
        this.d = swipeEdge;
    }

    @Override
    public final String toString() {
        return "BackEventCompat{touchX=" + this.a + ", touchY=" + this.b + ", progress=" + this.c + ", swipeEdge=" + this.d + '}';
    }
}
