/*
 * Button handler that asks its AddSmsSettingActivity to run an empty action under the
 * sms_flex_period_for_event_remind permission.
 */
package ru.dalvetix.screens.settings;

import android.view.View;

public final class FlexPeriodClickListener implements View.OnClickListener {
  public final AddSmsSettingActivity activity;

  public FlexPeriodClickListener(AddSmsSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.runWithPermission("sms_flex_period_for_event_remind", () -> {
    });
  }
}
