/*
 * Personal data form for the master's first name, last name and salon name, prefilled from the
 * change-resolved master. Each field's drawable and the confirm button get their own listener
 * object, each built with this activity and a numeric code.
 */
package app.base;

import android.os.Bundle;
import android.text.TextUtils;

import app.callbacks.ActionDispatcher;
import app.kotlin.ViewUtils;
import app.portfolio.MultiListener;
import app.salon.ui.ViewStyle;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Master;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

import ui.ClickDispatcher;

public final class PersonalDataActivity extends BaseProfileDataActivity {

    public EditTextDrawableClickable firstNameField;

    public EditTextDrawableClickable lastNameField;

    public EditTextDrawableClickable salonNameField;

    @Override
    public final int getFormLayoutId() {
        return R.layout.activity_db_master_name;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle3(getString(R.string.dash_profile_personal_data_title));
        setFormTitle(getString(R.string.dash_profile_personal_data));
        ViewUtils.applyStyle(contentView, ViewStyle.STYLE_6);

        firstNameField = (EditTextDrawableClickable) contentView.findViewById(R.id.first_name);
        lastNameField = (EditTextDrawableClickable) contentView.findViewById(R.id.last_name);
        salonNameField = (EditTextDrawableClickable) contentView.findViewById(R.id.salon_name);

        // The base onCreate only calls finish() and returns, so this method still runs when there
        // is no master. Checking here stops the fields from being filled from a null master.
        final Master master = getMasterOrNull();
        if (master == null) {
            finish();
            return;
        }
        firstNameField.setText(master.first_name);
        lastNameField.setText(master.last_name);
        // A null or empty salon name shows as an empty field.
        salonNameField.setText(!TextUtils.isEmpty(master.name) ? master.name : "");

        // Each field's end drawable gets its own listener built around this activity, and the
        // confirm button below gets a fourth.
        firstNameField.setDrawableClickListener(new com.google.android.material.sidesheet.MultiPurposeReceiver(this, 5));
        lastNameField.setDrawableClickListener(new MultiListener(this, 2));
        salonNameField.setDrawableClickListener(new ActionDispatcher(this, 25));

        confirmView.setOnClickListener(new ClickDispatcher(this, 16));
    }
}
