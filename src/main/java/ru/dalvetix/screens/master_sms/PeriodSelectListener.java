package ru.dalvetix.screens.master_sms;

import android.content.DialogInterface;

import java.util.List;

import ru.dalvetix.model.SmsSetting;

/**
 * The period list of a new reminder: the picked period becomes a new setting for the screen's
 * target, which opens in the reminder editor under request code 1.
 */
public final class PeriodSelectListener implements DialogInterface.OnClickListener {
    public final CreateReminderClickListener listener;
    public final List<Integer> periods;

    public PeriodSelectListener(CreateReminderClickListener listener, List<Integer> periods) {
        this.listener = listener;
        this.periods = periods;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AddReminderSettingActivity activity = listener.activity;
        SmsSetting setting = new SmsSetting();
        setting.period = periods.get(which);
        setting.target = SmsSetting.Target.values()[activity.getIntent().getIntExtra(AddReminderSettingActivity.EXTRA_SMS_TARGET_KEY, 0)];
        EditReminderActivity.startForResult(activity, setting, AddReminderSettingActivity.getMode(activity), 1);
    }
}
