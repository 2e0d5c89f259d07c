package ru.dalvetix.screens.registration.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import rx.functions.Func0;

/**
 * Watches one input of a form. The condition decides whether its text is valid; whenever the
 * field's text changes, listener runs so the form can update its Continue button.
 */
public final class InputValidator implements TextWatcher {
    public final Fragment fragment;
    public final TextView field;
    public final Func0 condition;
    public Runnable listener;

    public InputValidator(Fragment fragment, TextView field, Func0 condition) {
        this.fragment = fragment;
        this.field = field;
        this.condition = condition;
        field.addTextChangedListener(this);
    }

    public boolean isValid() {
        return Boolean.TRUE.equals(condition.call());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            listener.run();
        }
    }
}
