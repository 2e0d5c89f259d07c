/*
 * Binds the registration form's email and two password fields from a view, and hooks the continue
 * button to a ClickHandler built with this binder, the fragment and code 8. That handler decides
 * what a click does, using the fields kept here.
 */
package registration3;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.clicks.ClickHandler;

import ru.dalvetix.client.R;

import app.menu.delegate.AbstractDelegatingHandler;

public final class RegistrationButtonBinder extends AbstractDelegatingHandler {

    public EditText emailField;
    public EditText passwordField;
    public EditText passwordRepeatField;

    public Fragment fragment;

    public RegistrationButtonBinder(Fragment fragment, View view) {
        super(0);
        this.fragment = fragment;

        emailField = (EditText) view.findViewById(R.id.frag_reg_ed_email);
        passwordField = (EditText) view.findViewById(R.id.frag_reg_ed_pass);
        passwordRepeatField = (EditText) view.findViewById(R.id.frag_reg_ed_pass_repeat);

        View register = view.findViewById(R.id.btn_reg_continue);
        register.setOnClickListener(new ClickHandler(this, fragment, 8));
    }
}
