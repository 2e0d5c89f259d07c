package com.google.firebase.crashlytics.internal.common;

import android.widget.CompoundButton;

import ru.dalvetix.screens.discount.EditActionActivity;

/**
 * A step posted with a target and a value; kind picks what it does.
 */
public final class DispatchPairRunnable implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;

    public DispatchPairRunnable(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                // A discount placed in the catalogue stays there: the switch goes back on
                // without reporting the change.
                ((EditActionActivity) target).suppressCheckListener = true;
                ((CompoundButton) value).setChecked(true);
                return;
            case 6: {
                // The calendar's day, once the employer permission is granted, opens for the
                // current employer.
                ((app.ui4.DateSelectListener) target).owner.contactRefresher.openDay((java.util.Date) value,
                        ru.dalvetix.model.GlobalData.getInstance().getCurrentEmployer());
                return;
            }
            case 7:
                // The session screen's action runs once the employer feature is allowed.
                ((Runnable) value).run();
                return;
            case 11:
                // The booking form's bonus fields while bonus use is still undecided: as not used.
                ((Runnable) value).run();
                return;
            case 16:
                // The contacts filled in the background reach the presenter's callback.
                ((retrofit.Callback) target).success(value, null);
                return;
            case 4:
                // The service search box, once focused, gets the keyboard.
                ((android.view.inputmethod.InputMethodManager) ((android.app.Activity) target).getSystemService(
                        android.content.Context.INPUT_METHOD_SERVICE)).showSoftInput(((android.view.View) value).findFocus(), 0);
                return;
            case 12:
                // The stored event, with no prepayment, is shown before it is asked for again.
                ((ru.dalvetix.screens.sessionview.SessionViewActivity) ((app.sessionview.GallerySection) target).activity)
                        .notifyEventLoaded((ru.dalvetix.model.Event) value);
                return;
            case 18:
                // A change of the master's services draws the specialization's services again.
                ((app.service.edit.ServiceSpecializationActivity) target).renderServices((ru.dalvetix.model.Master) value);
                return;
            default:
                throw new IllegalStateException("kind " + kind + " is not a step");
        }
    }
}
