/*
 * Shows the master's profile summary rows (name, phone, email and further entries) and routes
 * every row tap to one shared listener. It keeps its own copy of the current master and displays
 * it after applying pending changes from EntityChangeStore. It redraws when a started screen
 * returns OK. A phone change result also updates and saves the global current master, and any OK
 * result is passed on to this screen's caller as OK.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.SalonApp;
import app.api.callbacks.CustomerApi;
import app.changes.EntityChangeStore;
import app.clients.ClickHandler;
import common.ActionClickListenerWrapper;
import utils.AppUtils;
import keys.KeyBuilder;
import app.kotlin.ViewUtils;
import app.ui.base.ToolbarActivity;

import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class YourDataActivity extends ToolbarActivity {

    public TextView nameView;

    public TextView phoneView;

    public TextView emailView;

    public TextView addressView;

    public TextView aboutView;

    public TextView outsideView;

    public TextView vaccinationView;

    public TextView changePasswordView;

    public TextView currencyView;

    public TextView deleteView;

    public TextView logoutView;

    /**
     * Copy of the current master taken in onCreate. refreshViews resolves pending changes against
     * it by id.
     */
    public Master master;

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_your_data;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a current master there is nothing to show, so the screen closes before any view
        // is bound.
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            finish();
            return;
        }

        final Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        master = currentMaster.copy();

        nameView = (TextView) findViewById(R.id.your_data_name);
        phoneView = (TextView) findViewById(R.id.your_data_phone);
        emailView = (TextView) findViewById(R.id.your_data_email);
        addressView = (TextView) findViewById(R.id.your_data_address);
        aboutView = (TextView) findViewById(R.id.your_data_about);
        outsideView = (TextView) findViewById(R.id.your_data_outside);
        vaccinationView = (TextView) findViewById(R.id.your_data_vaccination);
        changePasswordView = (TextView) findViewById(R.id.your_data_change_password);
        currencyView = (TextView) findViewById(R.id.your_data_currency);
        deleteView = (TextView) findViewById(R.id.delete_profile);
        logoutView = (TextView) findViewById(R.id.logout);

        setTitle3(getString(R.string.dash_profile_your_data));

        // The stored auth type string is turned into a numeric code, with "email" used when none
        // is saved.
        final int authType = KeyBuilder.getAuthTypeCode(CustomerApi
                    .getInstance()
                    .getContext()
                    .getSharedPreferences("salon_preferences", MODE_PRIVATE)
                    .getString("auth_type", "email"));

        if (authType == 1) {
            Objects.requireNonNull(SalonApp.instance);
        }
        // The change-password entry stays hidden for every auth type
        changePasswordView.setVisibility(View.GONE);

        ViewUtils.applyStyles(
                null,
                nameView,
                phoneView,
                emailView,
                addressView,
                aboutView,
                outsideView,
                vaccinationView,
                deleteView,
                logoutView);

        // A single listener instance serves all eleven rows, including the hidden change-password
        // row.
        final View.OnClickListener clickListener = new ActionClickListenerWrapper(new ClickHandler(this, 4));

        nameView.setOnClickListener(clickListener);
        phoneView.setOnClickListener(clickListener);
        emailView.setOnClickListener(clickListener);
        addressView.setOnClickListener(clickListener);
        aboutView.setOnClickListener(clickListener);
        outsideView.setOnClickListener(clickListener);
        vaccinationView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        logoutView.setOnClickListener(clickListener);
        changePasswordView.setOnClickListener(clickListener);
        currencyView.setOnClickListener(clickListener);

        refreshViews();
    }

    /**
     * Resolves pending changes for master.id before display, so edits recorded by other screens
     * show here. When phone is null, the phone row keeps whatever text it already had.
     */
    public final void refreshViews() {
        final Master resolvedMaster = EntityChangeStore.resolveChange(master.id, master);
        nameView.setText(resolvedMaster.getName());
        if (resolvedMaster.phone != null) {
            phoneView.setText(AppUtils.formatPhone(this, resolvedMaster.phone, resolvedMaster.country_code));
        }
        emailView.setText(resolvedMaster.email);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only this request code carries a new phone number, in the
            // ChangePhoneActivity.RESULT_NEW_PHONE extra. A null intent or an empty value changes
            // nothing.
            if (requestCode == 3843) {
                final String newPhone = data != null
                        ? data.getStringExtra("ChangePhoneActivity.RESULT_NEW_PHONE")
                        : null;
                if (!TextUtils.isEmpty(newPhone)) {
                    master.phone = newPhone;
                    // The global master is updated and saved as well, not only this local copy, so
                    // code reading it gets the new phone.
                    GlobalData.getInstance().getCurrentMaster().phone = newPhone;
                    GlobalData.getInstance().getCurrentMaster().save();
                    refreshViews();
                }
            } else {
                // Any other OK result just redraws from the change store.
                refreshViews();
            }
            // This is passed on even when the phone value was empty, so the caller sees OK
            // whenever a child screen returned OK.
            setResult(Activity.RESULT_OK);
        }
    }
}
