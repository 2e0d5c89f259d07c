/*
 * Edits a master's city and street address. onCreate binds the three inputs, fills the city field
 * from the master's place and splits the stored address string into street and building fields.
 * The city field opens a place picker, and onActivityResult passes the picked Place back into that
 * field.
 */
package ru.eldenex.screens.profile.screens.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.base.BaseProfileDataActivity;
import app.callbacks.ActionDispatcher;
import app.clients.ClickHandler;
import app.dashboard3.ActionHandler;
import textstyle.StyleAction;

import app.kotlin.ViewUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.master_notifications.MultiPurposeCallback;
import ru.dalvetix.screens.EvmeMexActivity;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

/**
 * Дашбор мастера: информация о мастере, город, адрес
 */
public final class AddressActivity extends BaseProfileDataActivity {

    public EditTextDrawableClickable streetInput;
    public DBPlaceInputView cityInput;
    public EditTextDrawableClickable buildingInput;

    @Override
    public final int getFormLayoutId() {
        return R.layout.activity_db_master_address;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(getString(R.string.dash_profile_personal_data_title));
        setFormTitle(getString(R.string.dash_profile_address));
        ViewUtils.forEachTextView(contentView, StyleAction.STYLE_ADDRESS);

        cityInput = ((DBPlaceInputView) contentView.findViewById(R.id.address_city));
        streetInput = ((EditTextDrawableClickable) contentView.findViewById(R.id.address_street));
        buildingInput = ((EditTextDrawableClickable) contentView.findViewById(R.id.address_building));

        Master master = getMasterOrNull();

        streetInput.setDrawableClickListener(new ActionDispatcher(AddressActivity.this, 26));
        buildingInput.setDrawableClickListener(new ActionHandler(AddressActivity.this, 3));
        confirmView.setOnClickListener(new ClickHandler(AddressActivity.this, 5));

        cityInput.setPlace(master.place);
        // The MultiPurposeCallback carries this activity and the master;
        // DBPlaceInputView.setPlaceSelected casts its first and second values back to reach them.
        cityInput.setListener(new MultiPurposeCallback(AddressActivity.this, master, 8));

        String fullAddress = (master.address != null) ? master.address : "";
        // Splitting at the last comma lets the street itself contain commas: "Main St, 5, 12"
        // gives street "Main St, 5" and building "12". A null address becomes "", which has no
        // comma and ends up as an empty street.
        int separatorIndex = fullAddress.lastIndexOf(',');

        if (separatorIndex != -1) {
            String street = fullAddress.substring(0, separatorIndex).trim();
            streetInput.setText(street);
            // A trailing comma, as in "Main St,", sets the street to "Main St" and leaves the
            // building field untouched.
            if (separatorIndex < fullAddress.length() - 1) {
                String building = fullAddress.substring(separatorIndex + 1).trim();
                buildingInput.setText(building);
            }
        } else {
            streetInput.setText(fullAddress);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1432 is the request code DBPlaceInputView.onClick passes when it starts the picker from
        // a fragment, and the chosen Place arrives in the PLACE_EXTRA_KEY extra. Any other code or
        // result goes only to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 1432) {
            cityInput.setPlaceSelected((Place) data.getParcelableExtra(EvmeMexActivity.PLACE_EXTRA_KEY));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
