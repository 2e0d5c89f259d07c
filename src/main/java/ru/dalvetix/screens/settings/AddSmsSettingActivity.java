/*
 * Activity that lists the caller's SMS notification settings and opens EditNotificationActivity
 * for the tapped one. Each tap is routed by the setting's period. Creation, 2-hour and 24-hour
 * reminders first pass a FeatureGate check, flexible periods go through
 * EditNotificationActivity.start, and the rest get an explicit intent with deletion allowed. A
 * RESULT_OK from the editor is passed back to the caller with the can-delete flag, and the screen
 * closes. The create button uses FlexPeriodClickListener but is hidden.
 */
package ru.dalvetix.screens.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import keys.KeyBuilder;

import app.paywall.control.FeatureGate;

import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.screens.BaseOfflineActivity;

public class AddSmsSettingActivity extends BaseOfflineActivity {
  public static final String EXTRA_SMS_SETTINGS = KeyBuilder.build(AddSmsSettingActivity.class, new StringBuilder(), ".EXTRA_SMS_SETTINGS");
  public static final String RESULT_SELECTION = KeyBuilder.build(AddSmsSettingActivity.class, new StringBuilder(), ".RESULT_SELECTION");
  public static final String EXTRA_SMS_TARGET = KeyBuilder.build(AddSmsSettingActivity.class, new StringBuilder(), ".EXTRA_SMS_TARGET");

  private static final int REQUEST_CODE_EDIT_TEMPLATE = 1;

  public ListView listView;
  public View createButton;
  public SmsSettings smsSettings;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActionBar(getString(R.string.profile_choose_notification));
    ensureAppStarted();

    setContentView(R.layout.activity_add_notification);

    listView = (ListView) findViewById(R.id.list_view);

    smsSettings = getIntent().getParcelableExtra(EXTRA_SMS_SETTINGS);

    // A missing extra gives an empty SmsSettings, so the list shows no rows instead of reading
    // null.
    if (smsSettings == null) smsSettings = new SmsSettings();

    createButton = findView(R.id.create_notification);
    createButton.setOnClickListener(new FlexPeriodClickListener(this));

    // The later call wins, so the button ends up GONE whatever customer-target settings exist.
    createButton.setVisibility(!smsSettings.getByTarget(SmsSetting.Target.customer).isEmpty() ? View.VISIBLE : View.GONE);
    createButton.setVisibility(View.GONE);

    listView.setAdapter(new SmsSettingsAdapter(smsSettings));


    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match smsSettings indices because the adapter reads the same object.
        SmsSetting setting = smsSettings.get(position);

        String feature = "";
        // Periods 0, 2 and 24 map to gated features; for example, a setting with period 24 needs
        // sms_from_device_event_remind_24_hours before the editor opens. Any other period keeps
        // the initial value and falls through to the branches below.
        switch (setting.period) {
          case 0: {
            feature = "sms_from_device_event_creation";
            break;
          }
          case 2: {
            feature = "sms_from_device_event_remind_2_hours";
            break;
          }
          case 24: {
            feature = "sms_from_device_event_remind_24_hours";
            break;
          }
        }

        if (!TextUtils.isEmpty(feature)) {
          FeatureGate.gate.checkActivityFeature(AddSmsSettingActivity.this, feature,
              () -> EditNotificationActivity.start(AddSmsSettingActivity.this, setting, REQUEST_CODE_EDIT_TEMPLATE), null);
        } else if (SmsSettings.isFlexPeriod(setting.period)) {

          // Flexible periods open through the editor's start helper with the same request code.
          EditNotificationActivity.start(AddSmsSettingActivity.this, setting, REQUEST_CODE_EDIT_TEMPLATE);
        } else {
          Intent intent = new Intent(AddSmsSettingActivity.this, EditNotificationActivity.class);
          intent.putExtra(EditNotificationActivity.EXTRA_SMS_SETTINGS, setting);
          // Fixed periods outside the gated three open with deletion allowed.
          intent.putExtra(EditNotificationActivity.EXTRA_CAN_DELETE, true);
          AddSmsSettingActivity.this.startActivityForResult(intent, REQUEST_CODE_EDIT_TEMPLATE);
        }
      }
    });

    ensureAppStarted();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {

      if (requestCode == REQUEST_CODE_EDIT_TEMPLATE) {
        SmsSetting setting = data.getParcelableExtra(EditNotificationActivity.RESULT_SELECTION);
        // Can-delete comes from whether the extra is present and is copied back under the editor's
        // key; the setting returns under this activity's RESULT_SELECTION.
        boolean canDelete = data.hasExtra(EditNotificationActivity.EXTRA_CAN_DELETE);
        Intent result = new Intent();
        result.putExtra(RESULT_SELECTION, setting);
        if (canDelete) result.putExtra(EditNotificationActivity.EXTRA_CAN_DELETE, true);
        setResult(RESULT_OK, result);
        finish();
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Closing via Up sets no result, so the caller gets RESULT_CANCELED.
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  public final class SmsSettingsAdapter extends BaseAdapter {
    public SmsSettings smsSettings;

    public SmsSettingsAdapter(SmsSettings smsSettings) {
      this.smsSettings = smsSettings;
    }

    @Override
    public int getCount() {
      return smsSettings.size();
    }

    @Override
    public Object getItem(int position) {
      return smsSettings.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows are reused, and each row is one TextView showing the setting's title.
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout.list_item_simple_text, parent, false);
      }

      ((TextView) convertView).setText(smsSettings.get(position).title);

      return convertView;
    }
  }

  /**
   * Adapter over a list of day counts such as 1, 3 and 7, each shown with the plural title for its
   * count.
   */
  public static final class ReminderDaysAdapter extends BaseAdapter {
    public List<Integer> integers;
    public Context context;

    public ReminderDaysAdapter(Context context, List<Integer> integers) {
      this.integers = integers;
      this.context = context;

    }

    @Override
    public int getCount() {
      return integers.size();
    }

    @Override
    public Object getItem(int position) {
      return integers.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
      if (view == null) {
        view = LayoutInflater.from(context).inflate(R.layout.list_item_simple_text, viewGroup, false);
      }

      // The tag keeps the row's Integer so that a click handler can read the count back from the
      // view.
      view.setTag(integers.get(position));

      // The value is passed both to choose the plural form and as the format argument: 3 selects
      // the form for 3 and fills in 3.
      final int value = integers.get(position);

      ((TextView) view).setText(context.getResources().getQuantityString(R.plurals.sms_notification_title, value, value));

      return view;
    }
  }
}
