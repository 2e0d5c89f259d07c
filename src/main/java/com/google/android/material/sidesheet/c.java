package com.google.android.material.sidesheet;

import app.password.ChangePasswordActivity2;

import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

/**
 * Listener of several screens; kind picks what it does with its target.
 * 6: the clear icon of the repeated new password empties that field.
 */
public final class c implements EditTextDrawableClickable.DrawableClickListener {
    public final Object target;
    public final int kind;

    public c(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onDrawableClick(DrawablePosition position) {
        if (kind == 6) {
            ((ChangePasswordActivity2) target).repeatPasswordField.getText().clear();
        }
    }
}
