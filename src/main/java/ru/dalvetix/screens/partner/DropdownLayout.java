/*
 * Implements a collapsible section. The constructor inflates view_dropdown_layout, keeps its root
 * LinearLayout as contentLayout and finds the header and divider inside it. Children added later
 * through either addView overload go into contentLayout rather than into this FrameLayout, and
 * outside edit mode they start hidden. Header taps go to a ClickDispatcher kept in
 * headerClickListener, which other code can invoke directly. The two listener fields are only
 * stored here.
 */
package ru.dalvetix.screens.partner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.listeners2.ClickDispatcher;

import catalogue.search.ArrayUtils;

import ru.dalvetix.client.R;

public class DropdownLayout extends FrameLayout {
    public static final int DEFAULT_FLAG = 0;
    public View dividerView;
    public ExpandListener expandListener;
    public ClickDispatcher headerClickListener;
    public TextView headerView;
    public LinearLayout contentLayout;
    public PreExpandListener preExpandListener;

    public interface ExpandListener {
    }

    public interface PreExpandListener {
    }

    public DropdownLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // super.addView is needed because this class's addView overrides would send the inflated
        // root into contentLayout, which is still null at this point.
        super.addView(LayoutInflater.from(getContext()).inflate(R.layout.view_dropdown_layout, this, false));
        this.contentLayout = (LinearLayout) getChildAt(0);
        this.headerView = (TextView) this.contentLayout.findViewById(R.id.header);
        this.dividerView = this.contentLayout.findViewById(R.id.divider);
        if (attributeSet != null) {
            // Index 0 of the styled attributes is read as the header text; when it is unset, the
            // header keeps the text from the layout.
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, ArrayUtils.dropdownLayoutAttrs);
            CharSequence string = obtainStyledAttributes.getText(0);
            if (string != null) {
                this.headerView.setText(string);
            }
            obtainStyledAttributes.recycle();
        }
        // The same ClickDispatcher instance is kept in a field so that other code can trigger a
        // header click, as PromoCodeCallback does.
        this.headerView.setOnClickListener(this.headerClickListener = new ClickDispatcher(this, 29));
    }

    @Keep
    private void setHeight(int height) {
        // Precondition: layout params must already exist, which holds only after the view has been
        // added to a parent or given params.
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public final void addView(View view) {
        this.contentLayout.addView(view);
        // In the layout editor preview children stay visible; at run time each added child starts
        // GONE.
        if (!isInEditMode()) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public final void addView(View view, ViewGroup.LayoutParams layoutParams) {
        // The passed params are ignored; each added view gets the same params object as the first
        // child of contentLayout, so all items share that sizing.
        view.setLayoutParams(this.contentLayout.getChildAt(0).getLayoutParams());
        this.contentLayout.addView(view);
        if (!isInEditMode()) {
            view.setVisibility(View.GONE);
        }
    }

    public void setListener(ExpandListener expandListener2) {
        this.expandListener = expandListener2;
    }

    public void setPreExpandListener(PreExpandListener preExpandListener2) {
        this.preExpandListener = preExpandListener2;
    }
}
