/*
 * Builds two equal-width tap targets in a row and keeps the chosen index in selected. A tap calls
 * select, which ignores the side already chosen, restyles both options through mark and then tells
 * the listener set by setListener.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.dalvetix.client.R;

/**
 * Two-way switch of the client card's session list: position 0 is all sessions, 1 the active
 * ones. The chosen side is drawn selected and the listener hears each change.
 */
public class ToggleSelectionView extends LinearLayout {

    public interface OnSelectionListener {
        void onSelected(int position);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int position);
    }

    private final TextView[] options = new TextView[2];
    private int selected;
    private OnSelectionListener listener;

    public ToggleSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] labels = {R.string.client_sessions_all, R.string.client_sessions_active};
        for (int i = 0; i < options.length; i++) {
            final int position = i;
            TextView option = new TextView(context);
            option.setText(labels[i]);
            option.setGravity(Gravity.CENTER);
            // Eight density-independent pixels, converted to pixels for the current screen.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            option.setPadding(padding, padding, padding, padding);
            option.setOnClickListener(v -> select(position));
            addView(option, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            options[i] = option;
        }
        // Shows position 0 as chosen to match the field's default of 0; the listener is not called
        // for this.
        mark(0);
    }

    public void setListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * The chosen option gets the selected state and full opacity, and the other gets half opacity.
     */
    private void mark(int position) {
        for (int i = 0; i < options.length; i++) {
            options[i].setSelected(i == position);
            options[i].setAlpha(i == position ? 1f : 0.5f);
        }
    }

    private void select(int position) {
        // Tapping the side already chosen does nothing, so the listener hears only real changes.
        if (position == selected) {
            return;
        }
        mark(position);
        selected = position;
        if (listener != null) {
            listener.onSelected(position);
        }
    }
}
