/*
 * Extends the country phone input with a tappable flag and country-code area. initViews adds a
 * focus listener given the phone layout, a listener for taps on the phone field's drawable, and
 * lookups of the flag and code views. setDialogRootContainerId gives both views one shared click
 * listener built with a container id. setShowMode looks the views up again if they are still
 * unbound, then attaches that listener with R.id.container.
 */
package ru.eldenex.screens.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.booking.ActionDispatcher;
import app.contacts.listeners.SelectionFocusListener;
import app.eventcard.ActionClickListener;

import common.ActionClickListenerWrapper;

import ru.dalvetix.client.R;
import ru.dalvetix.view.CountryPhoneView;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

public class CountryPhoneViewDBCustomer extends CountryPhoneView
{
    public static final int DEFAULT_CODE = 0;

    public ImageView flagView;
    public TextView countryCodeView;

    public CountryPhoneViewDBCustomer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void initViews(Context context, final AttributeSet attrs)
    {
        super.initViews(context, attrs);
        View phoneLayout = findViewById(R.id.phone_layout);
        setOnFocusChangeListener(new SelectionFocusListener(phoneLayout, 0));
        ((EditTextDrawableClickable) phoneInput).setDrawableClickListener(new ActionDispatcher(this, 29));
        flagView = findViewById(R.id.flag);
        countryCodeView = findViewById(R.id.country_phone_code);
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.view_db_country_phone_customer;
    }

    public EditTextDrawableClickable getPhoneView()
    {
        return (EditTextDrawableClickable) phoneInput;
    }

    public void setDialogRootContainerId(final int id)
    {
        // One listener instance serves both views, so a tap on the flag or the code does the same
        // thing.
        final ActionClickListenerWrapper clickListener = new ActionClickListenerWrapper(new ActionClickListener(this, id, 1));

        flagView.setOnClickListener(clickListener);
        countryCodeView.setOnClickListener(clickListener);
    }

    @Override
    public void setShowMode(CountryPhoneView.ShowMode showMode)
    {
        super.setShowMode(showMode);
        // Views may not be bound yet when the mode is set early
        if (flagView == null)
        {
            flagView = findViewById(R.id.flag);
            countryCodeView = findViewById(R.id.country_phone_code);
        }
        // Each mode change re-attaches the listeners with R.id.container, replacing any id set
        // earlier through setDialogRootContainerId.
        setDialogRootContainerId(R.id.container);
    }
}
