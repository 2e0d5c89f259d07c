/*
 * Registration form section that binds the name, city, phone, street and building fields, adds
 * delayed focus actions and builds one InputValidator per required field. With a known master and
 * no fragment arguments, it fills the fields from the master and the flow model and focuses one
 * empty field. The city shows the flow's chosen place and opens the place dialog when tapped.
 * isFormValid needs the first name, last name, city and phone validators all valid, and
 * RegistrationButtonBinder relies on those validators existing after construction.
 */
package app.registration4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import utils.AppUtils;

import app.menu.delegate.AbstractDelegatingHandler;
import app.payment2.DispatchRunnable;
import models.RegistrationModel;
import dispatch.FocusRunnable;
import dispatch.ReminderRunnable;
import registration3.ActionRunnable;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.screens.registration.utils.InputValidator;
import ru.dalvetix.screens.registration.view.RegistrationCountryPhoneView;
import validation.ValidationCondition;

public final class RegistrationForm extends AbstractDelegatingHandler {
    public final View root;
    public EditText firstName;
    public EditText lastName;
    public TextView city;
    public RegistrationModel flow;
    public RegistrationCountryPhoneView phone;
    public EditText street;
    public EditText building;
    public ScrollView scroll;
    public InputValidator firstNameValidator;
    public InputValidator lastNameValidator;
    public InputValidator cityValidator;
    public InputValidator phoneValidator;

    public RegistrationForm(final Fragment fragment, final View root, final Bundle arguments) {
        super(0);
        this.root = root;
        // Requires a RegistrationFlowActivity host; its model supplies the street, building and
        // place used below.
        this.flow = ((RegistrationFlowActivity) fragment.getActivity()).model;
        this.firstName = (EditText) root.findViewById(R.id.frag_reg_first_name);
        this.lastName = (EditText) root.findViewById(R.id.frag_reg_last_name);
        this.city = (TextView) root.findViewById(R.id.frag_reg_city);
        this.phone = (RegistrationCountryPhoneView) root.findViewById(R.id.country_phone);
        this.street = (EditText) root.findViewById(R.id.frag_reg_street);
        this.building = (EditText) root.findViewById(R.id.frag_reg_building);
        this.scroll = (ScrollView) root.findViewById(com.facebook.R.id.scrollView);
        this.firstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(final View view, final boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus posts a delayed action after 500 ms, and losing focus does
                    // nothing.
                    RegistrationForm.this.firstName.postDelayed(new ActionRunnable(RegistrationForm.this, 1), 500L);
                }
            }
        });
        this.building.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(final View view, final boolean hasFocus) {
                if (hasFocus) {
                    RegistrationForm.this.building.postDelayed(new DispatchRunnable(RegistrationForm.this, 3), 500L);
                }
            }
        });
        // keep the phone view's own focus handling and add the delayed action
        final View.OnFocusChangeListener onFocusChangeListener = this.phone.getInputView().getOnFocusChangeListener();
        this.phone.getInputView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(final View view, final boolean hasFocus) {
                // The phone view's earlier listener runs first and must exist, since it is called
                // without a null check.
                onFocusChangeListener.onFocusChange(view, hasFocus);
                if (hasFocus) {
                    RegistrationForm.this.building.postDelayed(new ReminderRunnable(RegistrationForm.this, 26), 500L);
                }
            }
        });
        final EditText phoneEdit = this.phone.getInputView();
        // 16 dp side padding, converted to pixels, goes on the phone row only.
        this.phone.findViewById(R.id.phone_layout).setPadding(AppUtils.dpToPx(16.0f, fragment.getContext()), 0, AppUtils.dpToPx(16.0f, fragment.getContext()), 0);
        // Street and building get no validator, so they never block isFormValid.
        this.phoneValidator = new InputValidator(fragment, phoneEdit, new PhoneValid(this, phoneEdit));
        this.firstNameValidator = new InputValidator(fragment, this.firstName, new FirstNameFilled(this));
        this.lastNameValidator = new InputValidator(fragment, this.lastName, new LastNameFilled(this));
        this.cityValidator = new InputValidator(fragment, this.city, new ValidationCondition(this, 1));
        final Master master = GlobalData.getInstance().getMaster();
        // Prefill happens only when the fragment has no arguments and a master exists.
        if (master != null && arguments == null) {
            View focusView = null;
            if (TextUtils.isEmpty(master.first_name)) {
                focusView = this.firstName;
            } else if (TextUtils.isEmpty(master.last_name)) {
                focusView = this.lastName;
            }
            // The address checks run after the name checks and override them. With no first name
            // and no address, street gets focus instead of firstName; with the master's name and
            // address set and flow.building empty, building gets focus.
            if (TextUtils.isEmpty(master.address)) {
                focusView = this.street;
            } else if (TextUtils.isEmpty(this.flow.building)) {
                focusView = this.building;
            }
            // When no checked field is empty, no field is focused.
            if (focusView != null) {
                focusView.requestFocus();
                focusView.post(new FocusRunnable(fragment, focusView, 13));
            }
            this.firstName.setText(master.first_name);
            this.lastName.setText(master.last_name);
            this.phone.setPhone(master.phone, master.country_code);
            // The flow's street and building take precedence once either is set; otherwise the
            // master's address fills street.
            if (TextUtils.isEmpty(this.flow.building) && TextUtils.isEmpty(this.flow.street)) {
                this.street.setText(master.address);
            } else {
                this.street.setText(this.flow.street);
                this.building.setText(this.flow.building);
            }
        }
        // The city text comes from the flow's place whether or not prefill ran.
        if (this.flow.place != null) {
            this.city.setText(this.flow.place.getName());
        }
        this.city.setOnClickListener(new ClickAction(fragment, 0));
    }

    public final boolean isFormValid() {
        // Stops at the first invalid validator, in the order first name, last name, city, phone.
        return this.firstNameValidator.isValid() && this.lastNameValidator.isValid() && this.cityValidator.isValid() && this.phoneValidator.isValid();
    }

}
