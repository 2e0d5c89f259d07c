/*
 * Dashboard variant of CountryPhoneView that supplies its own layout and, after the base setup,
 * attaches a focus listener for the phone_layout container and a drawable click handler to the
 * phone input, which must be an EditTextDrawableClickable for the cast to succeed.
 */
package ru.eldenex.screens.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.contacts.listeners.SelectionFocusListener;
import app.dashboard3.ActionHandler;

import ru.dalvetix.client.R;
import ru.dalvetix.view.CountryPhoneView;

public class CountryPhoneViewDashboard extends CountryPhoneView {
    public static final int DEFAULT_VALUE = 0;

    public CountryPhoneViewDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_country_phone_dashboard;
    }

    @Override
    public final void initViews(Context context, AttributeSet attrs) {
        super.initViews(context, attrs);

        View container = this.findViewById(R.id.phone_layout);

        this.setOnFocusChangeListener(new SelectionFocusListener(container, 1));

        ((EditTextDrawableClickable) phoneInput).setDrawableClickListener(new ActionHandler(CountryPhoneViewDashboard.this, 6));
    }
}
