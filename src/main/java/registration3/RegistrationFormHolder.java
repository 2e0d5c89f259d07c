/*
 * Prepares the registration form when it is built. It pre-fills the email field with the last
 * saved email from the salon_preferences store, or an empty string when none is saved, and keeps
 * references to the form fields, continue button and scroll view. Each time the email field gains
 * focus, it posts a ReminderRunnable with code 25 for this holder, run 500 ms later on the field's
 * message queue.
 */
package registration3;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import tasks.ReminderRunnable;

import java.util.ArrayList;

import ru.dalvetix.client.R;

import app.menu.delegate.AbstractDelegatingHandler;

public final class RegistrationFormHolder extends AbstractDelegatingHandler {

    public View continueButton;

    public EditText emailField;
    public EditText passwordField;
    public EditText passwordRepeatField;
    public ScrollView scrollView;

    public String lastEmail;

    public RegistrationFormHolder(Fragment fragment, View root) {
        super(0);
        new ArrayList<>();
        SharedPreferences preferences = fragment.getContext().getSharedPreferences("salon_preferences", 0);
        // Kept in a field as well as written to the email field below.
        lastEmail = preferences.getString("last_user_email", "");

        emailField = (EditText) root.findViewById(R.id.frag_reg_ed_email);
        passwordField = (EditText) root.findViewById(R.id.frag_reg_ed_pass);
        passwordRepeatField = (EditText) root.findViewById(R.id.frag_reg_ed_pass_repeat);
        continueButton = root.findViewById(R.id.btn_reg_continue);
        scrollView = (ScrollView) root.findViewById(com.facebook.R.id.scrollView);

        emailField.setText(lastEmail);
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus schedules the runnable. Each gain posts a new one, so quick
                // refocusing can queue several.
                if (hasFocus)
                    emailField.postDelayed(new ReminderRunnable(RegistrationFormHolder.this, 25), 500L);
            }
        });
    }
}
