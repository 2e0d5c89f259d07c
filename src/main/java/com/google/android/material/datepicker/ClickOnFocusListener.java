package com.google.android.material.datepicker;

import android.view.View;

import app.service.edit.ServiceEditActivity;

/**
 * The service editor's focus listener for a field that can't be typed into (kind 1: the
 * description): gaining focus acts as a click on the field, which opens its sheet, and the focus
 * goes back to the name field so that the next tap opens the sheet again.
 */
public final class ClickOnFocusListener implements View.OnFocusChangeListener {
    public final Object target;
    public final int kind;

    public ClickOnFocusListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (kind == 1 && hasFocus) {
            ServiceEditActivity activity = (ServiceEditActivity) target;
            view.performClick();
            activity.nameField.requestFocus();
        }
    }
}
