/*
 * Shows the master's after-session break from the profile cached in GlobalData, with its duration
 * and its initiator's title, and hands each row's clicks to a listener built with a numeric code.
 * A duration picked in AfterSessionBreakDurationActivity comes back through onActivityResult and
 * is written to the server as the profile field timebreak_duration. The new value is shown only
 * after the server confirms; a failure shows the API error and keeps the old text.
 */
package ru.dalvetix.screens.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.api.callbacks.CustomerApi;
import app.dialogs.ApiErrorSubscriber;
import app.rejectreason.DispatchClickListener;
import app.ui.base.ToolbarActivity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.ui.ClickHandler;
import utils.AppUtils;

/**
 * The master's break after sessions: its length and who may book into it. Each change is saved on
 * the master's profile.
 */
public final class AfterSessionBreakActivity extends ToolbarActivity {
    public static final int DEFAULT_FLAG = 0;

    public TextView durationText;
    public TextView initiatorText;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_after_break;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(getString(R.string.after_break));
        durationText = (TextView) findViewById(R.id.break_duration);
        initiatorText = (TextView) findViewById(R.id.break_initiator);
        durationText.setOnClickListener(new ClickHandler(this, 9));
        initiatorText.setOnClickListener(new DispatchClickListener(this, 15));
        showDuration(GlobalData.getInstance().getProfile().timebreak_duration);
        initiatorText.setText(GlobalData.getInstance().getProfile().timebreak_initiator.getTitle(this));
    }

    public final void showDuration(float hours) {
        // A positive value is formatted as hours, and zero or less reads as switched off; for
        // example 0.5 shows a half hour and 0 shows the off text.
        durationText.setText(hours > 0 ? AppUtils.formatDuration(hours) : getString(R.string.after_break_switched_off));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getResultDuration returns null when data or its duration extra is missing, so it can run
        // before the request code is checked.
        Float hours = AfterSessionBreakDurationActivity.getResultDuration(data);
        // Here the general setting itself is chosen, so "as in the general setting" changes nothing.
        if (requestCode != 2492 || resultCode != Activity.RESULT_OK || hours == null) {
            return;
        }
        // The value is sent as text, so 0.25f goes as "0.25". The callback shows the hours that
        // were sent, not a field of the returned Master.
        CustomerApi.getInstance().updateMasterFieldSimple("timebreak_duration", String.valueOf(hours), new Callback<Master>() {
            @Override
            public void success(Master master, Response response) {
                showDuration(hours);
            }

            @Override
            public void failure(RetrofitError error) {
                ApiErrorSubscriber.showError(AfterSessionBreakActivity.this, error);
            }
        });
    }
}
