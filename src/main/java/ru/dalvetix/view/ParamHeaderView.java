/*
 * Keeps a primary and a secondary string and rebuilds the whole shown text from both whenever
 * either is set.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A column header of the paywall examples: the parameter's name, with a smaller line under it
 * saying what the figure counts.
 */
public class ParamHeaderView extends AppCompatTextView {
    private String primaryText;
    private String secondaryText;

    public ParamHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
        showTexts();
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
        showTexts();
    }

    private void showTexts() {
        // A null primary text shows as empty.
        SpannableStringBuilder text = new SpannableStringBuilder(primaryText != null ? primaryText : "");
        // Null or empty secondary text adds no newline, leaving a single line.
        if (secondaryText != null && !secondaryText.isEmpty()) {
            // Starts after the newline, so the smaller size covers only the secondary line: with
            // "Price" (5 chars), the span starts at 6.
            int start = text.length() + 1;
            text.append('\n').append(secondaryText);
            text.setSpan(new RelativeSizeSpan(0.75f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
