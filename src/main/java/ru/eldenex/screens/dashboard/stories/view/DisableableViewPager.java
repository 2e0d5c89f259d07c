/*
 * A ViewPager that ignores all touch input until setPagingEnabled(true) is called; it starts
 * disabled.
 */
package ru.eldenex.screens.dashboard.stories.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DisableableViewPager extends ViewPager {
    public boolean pagingEnabled;

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = false;
    }

    /**
     * Returning false without calling super neither consumes nor intercepts the touch, so swipes
     * do not turn pages and touches still reach the child views.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled ? super.onTouchEvent(event) : false;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
