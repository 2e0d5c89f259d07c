package sms.settings;

import android.text.style.ClickableSpan;
import android.view.View;

import utils.AppUtils;

import config.AppConfig;
import java.util.Objects;

import ru.dalvetix.screens.settings.SmsChannelSelectionActivity;

/**
 * Clickable text span; a tap requires AppConfig.instance to exist, then passes the activity to
 * AppUtils.launchFrom.
 */
public final class ActivityClickSpan extends ClickableSpan {
    public final SmsChannelSelectionActivity activity;

    public ActivityClickSpan(SmsChannelSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Objects.requireNonNull(AppConfig.instance);
        AppUtils.launchFrom(activity);
    }
}
