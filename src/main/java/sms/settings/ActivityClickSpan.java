package sms.settings;

import android.text.style.ClickableSpan;
import android.view.View;

import utils.AppUtils;

import analytics.Analytics;

import java.util.Objects;

import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;

/**
 * Clickable text span; a tap requires Analytics.instance to exist, then passes the activity to
 * AppUtils.launchFrom.
 */
public final class ActivityClickSpan extends ClickableSpan {
    public final SmsChannelSelectionActivity activity;

    public ActivityClickSpan(SmsChannelSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Objects.requireNonNull(Analytics.instance);
        AppUtils.launchFrom(activity);
    }
}
