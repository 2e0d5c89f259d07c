package com.google.firebase.crashlytics.internal.common;

import android.widget.CompoundButton;

import ru.dalvetix.screens.discount.EditActionActivity;

/**
 * A step posted to a switch; kind picks what it does.
 */
public final class h_2 implements Runnable {
    public final Object target;
    public final Object button;
    public final int kind;

    public h_2(Object target, Object button, int kind) {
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
                ((CompoundButton) button).setChecked(true);
                return;
            case 6: {
                // The calendar's day, once the employer permission is granted, opens for the
                // current employer.
                app.ui4.DateSelectListener listener = (app.ui4.DateSelectListener) target;
                listener.owner.contactRefresher.openDay((java.util.Date) button,
                        ru.dalvetix.model.GlobalData.getInstance().getCurrentEmployer());
                return;
            }
            case 7:
                // The session screen's action runs once the employer feature is allowed.
                ((Runnable) button).run();
                return;
            case 11:
                // The booking form's bonus fields while bonus use is still undecided: as not used.
                ((Runnable) button).run();
                return;
            case 16:
                // The contacts filled in the background reach the presenter's callback.
                ((retrofit.Callback) target).success(button, null);
                return;
            case 4:
                // The service search box, once focused, gets the keyboard.
                ((android.view.inputmethod.InputMethodManager) ((android.app.Activity) target).getSystemService(
                        android.content.Context.INPUT_METHOD_SERVICE)).showSoftInput(((android.view.View) button).findFocus(), 0);
                return;
            case 12:
                // The stored event, with no prepayment, is shown before it is asked for again.
                ((ru.dalvetix.screens.sessionview.SessionViewActivity) ((app.sessionview.GallerySection) target).activity)
                        .notifyEventLoaded((ru.dalvetix.model.Event) button);
                return;
            case 18:
                // A change of the master's services draws the specialization's services again.
                ((app.service.edit.ServiceSpecializationActivity) target).renderServices((ru.dalvetix.model.Master) button);
                return;
            default:
                throw new IllegalStateException("kind " + kind + " is not a step");
        }
    }
}
