package ru.dalvetix.screens.loyalty;

import android.view.View;
import android.widget.EditText;

/**
 * Puts the cursor after the digits of a step field when it gains focus, as the screen does for
 * the prefilled values.
 */
public final class StepFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && view instanceof EditText) {
            EditText input = (EditText) view;
            input.setSelection(input.getText().length());
        }
    }
}
