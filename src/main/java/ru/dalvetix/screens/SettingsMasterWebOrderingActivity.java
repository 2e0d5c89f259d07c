/*
 * Keeps one switch in step with the cached master's web-ordering flag and turns the user's flips
 * into server updates. bindMaster sets the switch from a Master with the listener held off, so
 * only a user's touch reaches WebOrderingListener. Turning off goes straight to
 * WebOrderingToggleRunnable. Turning on first asks PaidFeaturesManager about "online_ordering",
 * and a refusal quietly flips the switch back off and shows the paid-feature dialog.
 * updateCallback copies the server's answer into the cached master on success and binds the cached
 * value again on failure.
 */
package ru.dalvetix.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.base.BaseMasterActivity;
import app.features.PaidFeatureDialog;
import app.features.PaidFeaturesManager;
import app.ui5.WebOrderingToggleRunnable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import rx.functions.Action1;

/**
 * The master's online (web) booking settings: one switch that turns booking through the web on
 * and off on the server.
 */
public class SettingsMasterWebOrderingActivity extends BaseMasterActivity {
    public Switch orderingSwitch;
    public final WebOrderingListener switchListener = new WebOrderingListener(this);

    /**
     * Handles the server's answer to an update. On success the returned flag is copied into the
     * GlobalData master before binding, so the cache and the switch agree.
     */
    public final Callback<Master> updateCallback = new Callback<Master>() {
        @Override
        public void success(Master master, Response response) {
            GlobalData.getInstance().getMaster().is_web_ordering = master.isWebOrdering();
            bindMaster(master);
        }

        @Override
        public void failure(RetrofitError error) {
            // The server kept the old value: show the cached one again.
            bindMaster(GlobalData.getInstance().getMaster());
        }
    };

    /**
     * A switch listener whose callback can be held off while the code itself sets the switch:
     * onSwitchChanged runs only while suppressed is true.
     */
    public abstract static class OrderingSwitchListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * True means changes are passed on. The code sets it to false only around its own
         * setChecked calls and back to true right after.
         */
        public boolean suppressed = true;

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (suppressed) {
                onSwitchChanged(buttonView, isChecked);
            }
        }

        public abstract void onSwitchChanged(CompoundButton buttonView, boolean isChecked);
    }

    /** Sends the switch to the server; turning booking on needs the paid feature first. */
    public static final class WebOrderingListener extends OrderingSwitchListener {
        public final SettingsMasterWebOrderingActivity this$0;

        public WebOrderingListener(SettingsMasterWebOrderingActivity activity) {
            this.this$0 = activity;
        }

        @Override
        public void onSwitchChanged(CompoundButton buttonView, final boolean isChecked) {
            if (!isChecked) {
                // Switching off needs no access check.
                new WebOrderingToggleRunnable(this, false).run();
                return;
            }
            final SettingsMasterWebOrderingActivity activity = this$0;
            PaidFeaturesManager.checkAccess(buttonView.getContext(), "online_ordering", new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        new WebOrderingToggleRunnable(WebOrderingListener.this, true).run();
                        return;
                    }
                    // The access answer can arrive while the screen is closing; in that case the
                    // switch and the dialog are left alone.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Without this, setting the switch back to off would call onSwitchChanged with
                    // false, which would send an off update through WebOrderingToggleRunnable.
                    suppressed = false;
                    activity.orderingSwitch.setChecked(false);
                    suppressed = true;
                    PaidFeatureDialog.show(activity.getSupportFragmentManager(), "online_ordering", false);
                }
            });
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsMasterWebOrderingActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(getString(R.string.faq_header_online_ordering));
        orderingSwitch = (Switch) findViewById(R.id.ordering_switch);
        // The switch is bound before the listener is attached, so the starting state sends no
        // update. orderingSwitch must be looked up first because bindMaster reads it.
        bindMaster(GlobalData.getInstance().getMaster());
        orderingSwitch.setOnCheckedChangeListener(switchListener);
    }

    /** Sets the switch to the master's state without sending anything. */
    public final void bindMaster(Master master) {
        // Only a differing state is set. For example, a switch that is off with a master that is
        // on leads to one setChecked(true) while the listener is held off.
        if (orderingSwitch.isChecked() != master.isWebOrdering()) {
            switchListener.suppressed = false;
            orderingSwitch.setChecked(master.isWebOrdering());
            switchListener.suppressed = true;
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_settings_master_web_ordering;
    }
}
