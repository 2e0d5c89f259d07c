package com.google.firebase.crashlytics.internal.common;

import android.widget.CompoundButton;

import ru.dalvetix.screens.discount.EditActionActivity;

/**
 * A step posted to a switch; kind picks what it does.
 */
public final class h_2 implements Runnable {
    public final Object target;
    public final CompoundButton button;
    public final int kind;

    public h_2(Object target, CompoundButton button, int kind) {
        this.target = target;
        this.button = button;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                // A discount placed in the catalogue stays there: the switch goes back on
                // without reporting the change.
                ((EditActionActivity) target).suppressCheckListener = true;
                button.setChecked(true);
                return;
            default:
                throw new IllegalStateException("kind " + kind + " is not a step");
        }
    }
}
