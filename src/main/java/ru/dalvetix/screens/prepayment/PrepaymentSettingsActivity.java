package ru.dalvetix.screens.prepayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import app.api.callbacks.CustomerApi;
import app.event.sections.ClickDispatcher;
import app.payment2.PaymentStatusCallback;
import app.payment2.WithdrawController;
import app.screens.TimebreakSwitchListener;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.screens.BaseOfflineActivity;
import smsstatus.ClickHandler;

/**
 * The master's prepayment setting: whether clients prepay, and from whom (everyone, new clients
 * only, or the master's own list). Save sends it with the master's profile; the result is OK.
 */
public class PrepaymentSettingsActivity extends BaseOfflineActivity {
    public PrepaymentSettings settings;
    /** True while the screen fills its own views, so their listeners leave the settings alone. */
    public boolean updating;
    public Switch acceptSwitch;
    public View optionsLayout;
    public CheckBox allCheckBox;
    public CheckBox newCheckBox;
    public CheckBox ownCheckBox;
    public PaymentStatusCallback paymentStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepayment_settings_master);
        setupActionBar(getString(R.string.prepayment_settings_title));
        Master master = GlobalData.getInstance().getMaster();
        // Edited on a copy, so leaving without saving keeps the master's settings as they were.
        String json = GsonCustomFactory.getGson().toJson(master != null && master.prepayment != null ? master.prepayment : new PrepaymentSettings());
        settings = GsonCustomFactory.getGson().fromJson(json, PrepaymentSettings.class);
        if (settings.all == null) settings.all = new PrepaymentSettings.PaymentSetting();
        if (settings.toNew == null) settings.toNew = new PrepaymentSettings.PaymentSetting();
        if (settings.own == null) settings.own = new PrepaymentSettings.PaymentSetting();
        acceptSwitch = findViewById(R.id.prepayment_switch);
        optionsLayout = findViewById(R.id.prepayment_options);
        allCheckBox = findViewById(R.id.option_all);
        newCheckBox = findViewById(R.id.option_new);
        ownCheckBox = findViewById(R.id.option_own);
        acceptSwitch.setOnCheckedChangeListener(new TimebreakSwitchListener(this, 2));
        for (int id : new int[]{R.id.option_all_layout, R.id.option_new_layout, R.id.option_own_layout}) {
            findViewById(id).setOnClickListener(new ClickHandler(this, 26));
        }
        updateViews();
        // The prepayment account: its balance loads now, the withdraw button opens the payout.
        paymentStatus = new PaymentStatusCallback(null);
        paymentStatus.withdrawController = new WithdrawController(this);
        paymentStatus.withdrawController.start();
        findViewById(R.id.withdraw).setOnClickListener(new ClickDispatcher(paymentStatus, 10));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WithdrawController.REQUEST_WITHDRAW && resultCode == RESULT_OK) {
            paymentStatus.withdrawController.reload();
        }
    }

    /** Shows the settings: the switch, and the options only while prepayment is on. */
    public final void updateViews() {
        updating = true;
        acceptSwitch.setChecked(settings.accept);
        optionsLayout.setVisibility(settings.accept ? View.VISIBLE : View.GONE);
        updateOptions();
        updating = false;
    }

    /** Checks the box of the option that is on. */
    public final void updateOptions() {
        allCheckBox.setChecked(settings.all.accept);
        newCheckBox.setChecked(settings.toNew.accept);
        ownCheckBox.setChecked(settings.own.accept);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.action_save, Menu.NONE, R.string.prepayment_settings_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sends the settings; once the server has them, the master keeps them too. */
    public final void save() {
        CustomerApi.getInstance().updateMasterField("prepayment", GsonCustomFactory.getGson().toJson(settings), new Callback<Master>() {
            @Override
            public void success(Master updated, Response response) {
                Master master = GlobalData.getInstance().getMaster();
                if (master != null) {
                    master.prepayment = settings;
                    master.save();
                }
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
