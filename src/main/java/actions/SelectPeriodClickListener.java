/*
 * Handles a pick in the period dialog: the chosen period goes to the server as a new reminder
 * setting, and once the server answers, the add screen finishes with that setting.
 */
package actions;

import android.content.DialogInterface;

import java.util.List;

import app.api.callbacks.CustomerApi;

import app.api.callbacks.ApiCallback;

import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;

/**
 * The "other time" choice: the server makes a reminder for the chosen period, and the add screen
 * returns it.
 */
public final class SelectPeriodClickListener implements DialogInterface.OnClickListener {
    public final ModernAddNotificationActivity activity;
    public final List periods;

    public SelectPeriodClickListener(ModernAddNotificationActivity activity, List periods) {
        this.activity = activity;
        this.periods = periods;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, so each element of the raw list must be an Integer in
        // the dialog's row order, or the cast fails.
        int period = (Integer) periods.get(which);
        // The dialog closes before the request starts and does not wait for the server's answer.
        dialog.dismiss();
        CustomerApi.getInstance().saveSmsReminderSettings(period, new ApiCallback<SmsSetting>() {
            @Override
            public void success(SmsSetting setting, Response response) {
                // The base callback's success handling runs before the screen finishes with the
                // setting.
                super.success(setting, response);
                activity.finishWithSetting(setting);
            }
        });
    }
}
