/*
 * Forwards each scroll change of the ScrollView to one optional listener, passing only the new
 * vertical offset.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll offset to a listener.
 */
public class CustomScrollView extends ScrollView {

    public interface OnScrollViewListener {
        void onScrollChanged(CustomScrollView view, int scrollY);
    }

    private OnScrollViewListener listener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The ScrollView's own handling runs first; the listener then gets t, the new top offset,
        // while horizontal and old offsets are dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, t);
        }
    }
}
