package ru.dalvetix.screens.registration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import ru.dalvetix.client.R;
import ru.dalvetix.view.CountryPhoneView;

/**
 * The phone input of the registration flow, in its own layout. phoneContainer holds the number
 * field, so the form can adjust its margins.
 */
public class RegistrationCountryPhoneView extends CountryPhoneView {
    public View phoneContainer;

    public RegistrationCountryPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_country_phone_registration;
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {
        super.initViews(context, attrs);
        phoneContainer = findViewById(R.id.phone_layout);
    }

    public EditText getInputView() {
        return phoneInput;
    }
}
