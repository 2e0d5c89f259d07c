/*
 * Forwards every scroll change of the strip to an optional listener, passing the new horizontal
 * offset.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal strip that tells its listener each time it scrolls.
 */
public class HorizontalScrollGalleryHost extends HorizontalScrollView {
    /**
     * Public and null by default; while null, scrolling reports nothing.
     */
    public ScrollListener listener;

    public interface ScrollListener {
        void onScrolled(HorizontalScrollGalleryHost view, int scrollX);
    }

    public HorizontalScrollGalleryHost(Context context) {
        super(context);
    }

    public HorizontalScrollGalleryHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The scroll view's own handling runs first; only l, the new left offset, reaches the
        // listener.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(this, l);
        }
    }
}
