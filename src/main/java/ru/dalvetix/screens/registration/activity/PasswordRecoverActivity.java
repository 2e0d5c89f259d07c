/*
 * Shows the password recovery screen: a country phone field filled from the saved phone, or left
 * empty with country code RU, and a recover button handled by ClickHandler. Creating the screen
 * also calls CustomerApi.logout, and each pause clears the phone field.
 */
package ru.dalvetix.screens.registration.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import utils.AppUtils;

import java.util.Objects;

import ru.dalvetix.ui.ClickHandler;
import app.api.callbacks.CustomerApi;
import config.AppConfig;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.TransparentButton;

public class PasswordRecoverActivity extends BaseOfflineActivity {

    public CountryPhoneView phoneView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.recover_title));
        setContentView(R.layout.fragment_recover);
        phoneView = (CountryPhoneView) findViewById(R.id.country_phone_view);
        ((TransparentButton) findViewById(R.id.recover_button_recover)).setOnClickListener(new ClickHandler(this, 2));
        // AppUtils.parsePhoneNumber splits the saved phone into a pair: first is used as the
        // country letter code, second as the number itself.
        String phone = AppUtils.getSavedPhone(this);
        if (!TextUtils.isEmpty(phone)) {
            androidx.core.util.Pair<String, String> info = AppUtils.parsePhoneNumber(this, phone, null);
            phoneView.setPhone(info.second, info.first);
            phoneView.setCountryLetterCode(info.first);
        } else {
            phoneView.setPhone("", "RU");
            phoneView.setCountryLetterCode("RU");
        }

        Objects.requireNonNull(AppConfig.instance);
        // Runs on every creation of the screen, including recreation after a configuration change.
        CustomerApi.getInstance().logout();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no item reaches the superclass; only home triggers back
        // navigation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public final void onPause() {
        // The prefill happens only in onCreate, so it is not restored when the screen resumes
        // after this clear.
        this.phoneView.clear();
        super.onPause();
    }

}
