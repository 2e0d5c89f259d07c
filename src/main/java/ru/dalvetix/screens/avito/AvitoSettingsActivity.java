/*
 * Lets a master turn the integration on or off with a switch in a slide-up panel. If GlobalData
 * already holds a master, onCreate fills the views at once. Otherwise, when a session key exists,
 * it requests the master profile and fills the views once a master is present; it closes the
 * screen on failure, on a missing master or when there is no session. populateViews sets the texts
 * and the current flag, then attaches the listener, which sends each toggle to the server as a
 * field update.
 */
package ru.dalvetix.screens.avito;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.api.callbacks.CustomerApi;
import app.avito.AvitoSettingsCallback;
import app.ui2.SlideUpActivity;
import keys.KeyBuilder;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;

public class AvitoSettingsActivity extends SlideUpActivity {
    /**
     * These views are looked up in onCreate and only changed in populateViews.
     */
    public Switch avitoSwitch;
    public TextView avitoDescription;
    public TextView legalInfo;

    /**
     * The banner screen's next button opens this screen through this method.
     */
    public static void start(Activity activity) {
        KeyBuilder.launch(activity, AvitoSettingsActivity.class);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureAppStarted();

        avitoSwitch = findViewById(R.id.avito_switch);
        avitoDescription = findViewById(R.id.avito_description);
        legalInfo = findViewById(R.id.legal_info);
        slideUp.setTitle(getString(R.string.avito_title));
        if (GlobalData.getInstance().getMaster() != null) {
            populateViews();
        } else {
            // Without a session key the master profile cannot be requested, so the screen closes.
            if (!TextUtils.isEmpty(CustomerApi.getInstance().getSessionKey())) {
                CustomerApi.getInstance().getMeMaster(new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        // The returned user is not read here; GlobalData is checked again, and the
                        // screen closes if it still has no master.
                        if (GlobalData.getInstance().getMaster() != null) {
                            populateViews();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        finish();
                    }
                }, false);
            } else {
                finish();
            }
        }
    }

    @Override
    public final View createContentView(LayoutInflater inflater) {
        // The layout is inflated without a parent, and the view is returned to the base class.
        return inflater.inflate(R.layout.activity_settings_avito, null, false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void populateViews() {
        avitoSwitch.setText(GlobalData.getInstance().getMaster() != null && GlobalData.getInstance().getMaster().masterSettings != null && GlobalData.getInstance().getMaster().masterSettings.avito_integration != null ? GlobalData.getInstance().getMaster().masterSettings.avito_integration.integration_screen.title : "Получать новых клиентов от Avito");
        avitoSwitch.setTypeface(null);
        // LinkMovementMethod makes the links in the HTML description clickable.
        avitoDescription.setMovementMethod(LinkMovementMethod.getInstance());
        avitoDescription.setTypeface(null);
        // The description is parsed as HTML, so both the server text and the fallback can carry
        // anchor tags.
        avitoDescription.setText(Html.fromHtml(GlobalData.getInstance().getMaster() != null && GlobalData.getInstance().getMaster().masterSettings != null && GlobalData.getInstance().getMaster().masterSettings.avito_integration != null ? GlobalData.getInstance().getMaster().masterSettings.avito_integration.integration_screen.description : "Нажимая на эту кнопку вы принимаете <a href=\"https://provider.example/avito + \">условия соглашения</a>."));
        legalInfo.setTypeface(null);
        legalInfo.setText(GlobalData.getInstance().getMaster() != null && GlobalData.getInstance().getMaster().masterSettings != null && GlobalData.getInstance().getMaster().masterSettings.avito_integration != null ? GlobalData.getInstance().getMaster().masterSettings.avito_integration.integration_screen.legal_info : "Юридическая информация");
        // With no master, the switch keeps the checked state set by the layout.
        if (GlobalData.getInstance().getMaster() != null) {
            avitoSwitch.setChecked(GlobalData.getInstance().getMaster().is_agree_to_integrate_with_avito);
        }
        // The listener is attached only after setChecked, so showing the stored value does not
        // send an update request.
        avitoSwitch.setOnCheckedChangeListener(checkedListener);

    }

    public SettingsMasterWebOrderingActivity.OrderingSwitchListener checkedListener = new SettingsMasterWebOrderingActivity.OrderingSwitchListener() {
        @Override
        public final void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
            // The flag is sent as the string "true" or "false"; turning the switch on sends
            // is_agree_to_integrate_with_avito = "true". AvitoSettingsCallback receives the
            // activity and the new value to handle the reply.
            CustomerApi.getInstance().updateMasterFieldSimple("is_agree_to_integrate_with_avito", isChecked ? "true" : "false", new AvitoSettingsCallback(AvitoSettingsActivity.this, isChecked));
        }
    };

}
