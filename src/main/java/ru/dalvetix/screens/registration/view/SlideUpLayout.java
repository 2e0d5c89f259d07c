package ru.dalvetix.screens.registration.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A dimmed full-screen layer whose content panel slides up from the bottom edge when shown and
 * back down when closed. Taps on the dimmed area go to the background click listener; the panel
 * is a container that holds the content view.
 */
public class SlideUpLayout extends FrameLayout {
    public static final long DURATION = 250;

    public interface OnCloseListener {
        void onClosed();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    /** A test on one value, as used by the screens around the panel. */
    public interface Condition {
        boolean apply(Object value);
    }

    public final FrameLayout container;
    /** The test set by the screen for the sheet's slide-up. */
    public Condition slideUpCondition;

    public SlideUpLayout(Context context) {
        this(context, null);
    }

    public SlideUpLayout(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The sheet's title sits above the panel; screens that use it make it visible.
        android.widget.TextView title = new android.widget.TextView(context);
        title.setId(ru.dalvetix.client.R.id.slide_title);
        title.setVisibility(View.GONE);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** Shows the sheet's title above the panel. */
    public void setTitle(String text) {
        android.widget.TextView title = (android.widget.TextView) findViewById(ru.dalvetix.client.R.id.slide_title);
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    /** Shows the string resId as the sheet's title. */
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    /** The sheet's title view. */
    public android.widget.TextView getTitleView() {
        return (android.widget.TextView) findViewById(ru.dalvetix.client.R.id.slide_title);
    }

    public void setOnSlideUpListener(Condition condition) {
        slideUpCondition = condition;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setContent(View content) {
        container.removeAllViews();
        container.addView(content);
    }

    public void addContent(View content) {
        setContent(content);
    }

    /** Leaves this many pixels free above the panel. */
    public void setTopContentPadding(int padding) {
        setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
    }

    public void setBackgroundClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** Slides the panel in from below once it is laid out. */
    public void show() {
        container.setVisibility(View.INVISIBLE);
        container.post(new Runnable() {
            @Override
            public void run() {
                container.setTranslationY(getHeight());
                container.setVisibility(View.VISIBLE);
                container.animate().translationY(0).setDuration(DURATION).setListener(null).start();
            }
        });
    }

    public void open() {
        show();
    }

    /** Slides the panel out, then tells the listener. */
    public void close(final OnCloseListener listener) {
        slideOut(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        close(listener);
    }

    public void hide(final OnHiddenListener listener) {
        slideOut(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onHidden();
                }
            }
        });
    }

    private void slideOut(final Runnable done) {
        container.animate().translationY(getHeight()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.animate().setListener(null);
                done.run();
            }
        }).start();
    }
}
