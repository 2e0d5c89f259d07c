package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A report card's counter: shows a count in the card's first text view.
 * App code that a shrinker moved into this package.
 */
public final class ReportCounterCard {
    public final View card;
    public final boolean signed;

    /** The card view, as the stock report reads it. */
    public final Object view;

    public ReportCounterCard(View card, boolean signed) {
        this.card = card;
        this.signed = signed;
        this.view = card;
    }

    public ReportCounterCard(View card) {
        this(card, false);
    }

    /** Shows an amount in the card's first text view. */
    public void setValue(String value) {
        TextView text = findText(card);
        if (text != null) {
            text.setText(value);
        }
    }

    /** Shows the change against the previous period in the card's second text view. */
    public void setChange(String change) {
        TextView first = findText(card);
        ViewGroup group = card instanceof ViewGroup ? (ViewGroup) card : null;
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && child != first) {
                ((TextView) child).setText(change);
                return;
            }
        }
    }

    public void setCount(int count) {
        TextView text = findText(card);
        if (text != null) {
            text.setText(String.valueOf(count));
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
