package dispatch;

import android.widget.ScrollView;

import app.registration4.RegistrationForm;

/**
 * Runs after the phone field of the registration form gains focus: scrolls the form so the phone
 * field is at the top.
 */
public final class ReminderRunnable implements Runnable {
    public final RegistrationForm form;
    public final int kind;

    public ReminderRunnable(RegistrationForm form, int kind) {
        this.form = form;
        this.kind = kind;
    }

    @Override
    public void run() {
        ScrollView scroll = form.scroll;
        scroll.smoothScrollTo(0, form.phone.getTop());
    }
}
