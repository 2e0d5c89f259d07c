/*
 * Edits the master's loyalty program: an on/off switch, a list of discount steps, and links to add
 * a step or pick covered services. onCreate fills the list from locally stored steps for this
 * master, and loadSteps may refresh it from the server. Turning the switch on goes through a
 * feature check, while turning it off only hides controls. The switch value is written to the
 * master and saved only when the user leaves through back or Home.
 */
package ru.dalvetix.screens.loyalty;

import strings.StringUtils;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.LoyaltyStepsCallback;
import app.connectivity.ConnectivityMonitor;
import app.paywall.control.FeatureGate;

import config.AppConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.ScreenTask;

import tasks.ReminderRunnable;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;

public class LoyaltySettingsActivity extends BaseOfflineActivity {

    public Switch loyaltySwitch;
    public TextView addStepButton;
    public TextView servicesLink;
    public ListView stepList;
    public LoyaltyStepAdapter stepAdapter;

    /**
     * Taken from GlobalData in onCreate; if it is null the activity finishes before any view is
     * set up.
     */
    public Master master;

    @Override
    public final void onBackPressed() {
        // With no change to the switch, back works normally and nothing is sent.
        boolean valueChanged = master.loyalty_program_enabled != loyaltySwitch.isChecked();
        if (!valueChanged) {
            super.onBackPressed();
            return;
        }
        // Assigned before the request and restored if saving fails.
        final boolean previousValue = master.loyalty_program_enabled;
        // The master is changed before the request because updateCustomerAccount sends the master
        // object itself.
        master.loyalty_program_enabled = loyaltySwitch.isChecked();
        AppUtils.showProgress(false);
        CustomerApi.getInstance().updateCustomerAccount(master, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                // On success the activity finishes directly instead of calling
                // super.onBackPressed.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                master.loyalty_program_enabled = previousValue;
                // No dialog is built if the activity is already finishing.
                if (!isFinishing()) {
                    new AlertDialog.Builder(LoyaltySettingsActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(R.string.profile_loyalty_option)
                            .setMessage(R.string.profile_master_save_failed)
                            .setNegativeButton(R.string.profile_master_exit_not_save,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Leaving here discards the change; the flag was
                                            // already restored in failure.
                                            finish();
                                        }
                                    }
                            )
                            .setPositiveButton(R.string.profile_master_exit_to_edit,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // stay on the screen to keep editing
                                        }
                                    }
                            )
                            .show();
                }
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureAppStarted();

        master = GlobalData.getInstance().getMaster();
        if (master == null) {
            finish();
            return;
        }

        setupActionBar(getString(R.string.profile_loyalty_option));
        setContentView(R.layout.activity_settings_loyalty);

        loyaltySwitch = (Switch) findView(R.id.loyalty_switch);
        addStepButton = (TextView) findView(R.id.add_step_button);
        stepList = (ListView) findView(R.id.loyalty_list);
        servicesLink = (TextView) findView(R.id.loyalty_services);

        // The switch is set before its listener is attached, so this initial value does not
        // trigger the feature check, and it becomes the baseline onBackPressed compares against.
        loyaltySwitch.setChecked(master.loyalty_program_enabled);

        stepAdapter = new LoyaltyStepAdapter(this);
        stepList.setAdapter(stepAdapter);

        stepList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row opens the editor only when isOffline() returns true; the step's id goes in
                // the extra, and request code 9845 is used.
                if (LoyaltySettingsActivity.this.isOffline()) {
                    LoyaltyProgramStep step = (LoyaltyProgramStep) stepAdapter.getItem(position);
                    Intent intent = new Intent(LoyaltySettingsActivity.this, LoyaltyStepEditActivity.class);
                    if (step != null) {
                        intent.putExtra("LoyaltyStepEditActivity.EXTRA_LOYALTY_PROGRAM_STEP", step.id);
                    }
                    startActivityForResult(intent, 9845);
                }
            }
        });
        addStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extra is passed when adding a step, and request code 9846 marks the result
                // for the analytics event in onActivityResult.
                startActivityForResult(new Intent(LoyaltySettingsActivity.this, LoyaltyStepEditActivity.class), 9846);
            }
        });

        servicesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoyaltySettingsActivity.this, LoyaltyServicesActivity.class));
            }
        });

        // Visibility is computed once here from the initial switch state and network state.
        updateVisibility();

        loyaltySwitch.setOnCheckedChangeListener(new SettingsMasterWebOrderingActivity.OrderingSwitchListener() {
            @Override
            public final void onSwitchChanged(CompoundButton checkBox, boolean checked) {
                if(checked){
                    // Turning the switch on delegates to FeatureGate with two follow-up tasks and
                    // does not update visibility here; turning it off hides the step controls
                    // right away.
                    FeatureGate.checkFeature(LoyaltySettingsActivity.this, "loyalty_program", new ScreenTask(LoyaltySettingsActivity.this, 25), new ReminderRunnable(LoyaltySettingsActivity.this, 18));
                }else{
                    updateVisibility();
                }
            }
        });
        // Locally stored steps for this master are shown first and sorted by LoyaltyProgramStep's
        // natural order.
        List cachedSteps = StringUtils.select(LoyaltyProgramStep.class).where("MasterId=?", Integer.valueOf(master.id)).execute();
        stepAdapter.steps.clear();
        stepAdapter.steps.addAll(cachedSteps);
        Collections.sort(stepAdapter.steps);
        stepAdapter.notifyDataSetChanged();
        // The server refresh runs only when isOffline() returns true.
        if (isOffline())
            loadSteps();
    }

    public final void loadSteps() {
        CustomerApi api = CustomerApi.getInstance();
        Callback<List<LoyaltyProgramStep>> stepsCallback = new Callback<List<LoyaltyProgramStep>>() {
            @Override
            public void success(List<LoyaltyProgramStep> loyaltyProgramSteps, Response response) {
                // Results that arrive after the activity starts finishing are dropped; otherwise
                // they replace the list, and it is re-sorted.
                if (!isFinishing()) {
                    stepAdapter.steps.clear();
                    stepAdapter.steps.addAll(loyaltyProgramSteps);
                    Collections.sort(stepAdapter.steps);
                    stepAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
        AppUtils.showProgress(false);
        // The request uses the current session key, and stepsCallback is wrapped in
        // LoyaltyStepsCallback.
        ApiProvider.getApi().getMasterLoyaltySteps(api.getSessionKey(), new LoyaltyStepsCallback(stepsCallback));
    }

    public final void updateVisibility() {
        // With the switch off, both the button and the list are hidden; with it on, the button
        // shows and the list shows only when isOffline() returns true.
        if (loyaltySwitch.isChecked()) {
            addStepButton.setVisibility(View.VISIBLE);
            if (isOffline())
                stepList.setVisibility(View.VISIBLE);
            else
                stepList.setVisibility(View.GONE);
        }
        else {
            addStepButton.setVisibility(View.GONE);
            stepList.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onConnectivityChanged(ConnectivityMonitor.NetworkState networkState) {
        super.onConnectivityChanged(networkState);
        // List visibility depends on isOffline(), so it is recomputed on every connectivity
        // change.
        updateVisibility();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the steps, but only request 9846 (adding a step) tracks the
        // analytics event; other result codes do nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9846)
                AppConfig.AnalyticsEvents.ActivationCustomerDiscounts.track();
            loadSteps();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Home is routed through onBackPressed so that a pending switch change is saved
                // first.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Shows the activity's steps list, which the activity fills and sorts; each row's id is the
     * step's id.
     */
    public static final class LoyaltyStepAdapter extends BaseAdapter {

        public Activity activity;
        public ArrayList<LoyaltyProgramStep> steps = new ArrayList<>();

        public LoyaltyStepAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final int getCount() {
            return steps.size();
        }

        @Override
        public final Object getItem(int position) {
            return steps.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return steps.get(position).id;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the inflated row root must be a TextView because of the
            // cast below.
            if (convertView == null)
                convertView = activity.getLayoutInflater().inflate(R.layout.list_item_loyalty_discount, parent, false);
            LoyaltyProgramStep step = steps.get(position);
            ((TextView) convertView).setText(activity.getString(R.string.loyalty_item_text, step.events_count, step.discount));
            return convertView;
        }
    }

    public static final int DEFAULT_VALUE = 0;

}
