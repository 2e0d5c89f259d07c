/*
 * Lists the SMS reminder settings passed in the intent and lets the user pick one to configure,
 * then returns the outcome to the caller. When new-client alarms are off, an extra entry with
 * period -1 is appended, and it opens NewClientsSettingsActivity instead. Periods 0, 2 and 24 go
 * through the feature gate. Any other period opens EditReminderActivity with request 1, and that
 * editor's selection is forwarded back before this activity finishes.
 */
package ru.dalvetix.screens.master_sms;

import keys.KeyBuilder;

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

import app.paywall.control.FeatureGate;

import com.google.firebase.crashlytics.internal.common.DispatchRunnable;

import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.NewClientsSettingsActivity;

public class AddReminderSettingActivity extends BaseOfflineActivity {
	/**
	 * These keys come from KeyBuilder with this class and a suffix. Callers must use the constants
	 * to pass settings and mode and to read the selection.
	 */
	public static final String EXTRA_SMS_SETTINGS_KEY = KeyBuilder.build(AddReminderSettingActivity.class, new StringBuilder(), ".EXTRA_SMS_SETTINGS");
	public static final String RESULT_SELECTION_KEY = KeyBuilder.build(AddReminderSettingActivity.class, new StringBuilder(), ".RESULT_SELECTION");
	public static final String EXTRA_SMS_TARGET_KEY = KeyBuilder.build(AddReminderSettingActivity.class, new StringBuilder(), ".EXTRA_SMS_TARGET");
	public static final String EXTRA_MODE_KEY = KeyBuilder.build(AddReminderSettingActivity.class, new StringBuilder(), ".EXTRA_MODE");
	
	public SmsSettings smsSettings;
	
	public ListView listView;
	public View createNotificationButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar(getString(R.string.profile_choose_notification));

		ensureAppStarted();

		setContentView(R.layout.activity_add_notification);

		listView = (ListView) findViewById(R.id.list_view);
		// A missing extra gives an empty settings list instead of null, so the adapter and click
		// handler can rely on smsSettings.
		smsSettings = getIntent().getParcelableExtra(EXTRA_SMS_SETTINGS_KEY);
		if (smsSettings == null) {
			smsSettings = new SmsSettings();
		}
		
		createNotificationButton = findView(R.id.create_notification);
		createNotificationButton.setOnClickListener(new CreateReminderClickListener(this));
		// Visible only when at least one setting targets the master. This is evaluated before the
		// extra entry is appended.
		createNotificationButton.setVisibility(smsSettings.getByTarget(SmsSetting.Target.master).isEmpty() ? View.GONE : View.VISIBLE);


		// settings is the same object as smsSettings. The appended entry is therefore also reached
		// by smsSettings.get(position) in the click handler, and positions match the adapter.
		SmsSettings settings = smsSettings;
		if (!NewClientsSettingsActivity.isAlarmEnabled(this)) {
			SmsSetting setting = new SmsSetting();
			// The value -1 marks this entry as the new-client settings link, and the click handler
			// tests for it first.
			setting.period = -1;
			setting.title = getString(R.string.settings_new_client_notifications_text);
			settings.add(setting);
		}

		listView.setAdapter(new SmsSettingsAdapter(settings));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final SmsSetting setting = smsSettings.get(position);
				if (setting.period == -1) {
					startActivityForResult(new Intent(AddReminderSettingActivity.this, NewClientsSettingsActivity.class), 2);
					return;
				}

				// Only periods 0, 2 and 24 get an id. For any other period skuId stays empty and
				// the tap goes straight to the editor, so period 24 is gated while period 48 is
				// not.
				String skuId = "";
				switch (setting.period) {
					case 0:
						skuId = "sms_from_device_event_creation";
						break;
					case 2:
						skuId = "sms_from_device_event_remind_2_hours";
						break;
					case 24:
						skuId = "sms_from_device_event_remind_24_hours";
						break;
				}

				if (!TextUtils.isEmpty(skuId)) {
					final FeatureGate.FeatureGateImpl gate = FeatureGate.gate;
					// Gated periods return here after handing the gate a runnable that carries
					// this activity and the setting.
					gate.checkActivityFeature(AddReminderSettingActivity.this, skuId, new DispatchRunnable(AddReminderSettingActivity.this, setting, 9), null);
					return;
				}
				
				// Flex periods open the editor without the can-delete extra, so it shows its
				// remove button. Other periods set the extra, which makes the editor show delete
				// instead. Both paths use request code 1 and pass the mode from the intent, which
				// defaults to 0.
				if (SmsSettings.isFlexPeriod(setting.period)) {
					EditReminderActivity.startForResult(AddReminderSettingActivity.this, setting, getMode(AddReminderSettingActivity.this), 1);
				} else {
					Intent intent = new Intent(AddReminderSettingActivity.this, EditReminderActivity.class);
					intent.putExtra(EditReminderActivity.EXTRA_SMS_SETTINGS_KEY, setting);
					intent.putExtra(EditReminderActivity.EXTRA_MODE_KEY, getMode(AddReminderSettingActivity.this));
					intent.putExtra(EditReminderActivity.EXTRA_CAN_DELETE_KEY, true);
					startActivityForResult(intent, 1);
				}
			}
		});
		
		ensureAppStarted();
	}
	
	public static int getMode(AddReminderSettingActivity $this) {
		return $this.getIntent().getIntExtra(EXTRA_MODE_KEY, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// result of EditReminderActivity
			if (requestCode == 1) {
				// data must be non-null here. The can-delete flag is forwarded as true only when
				// the editor included it, because its presence is tested rather than its value.
				SmsSetting selection = data.getParcelableExtra(EditReminderActivity.RESULT_SELECTION_KEY);
				boolean canDelete = data.hasExtra(EditReminderActivity.EXTRA_CAN_DELETE_KEY);

				Intent result = new Intent();
				result.putExtra(RESULT_SELECTION_KEY, selection);
				if (canDelete) {
					result.putExtra(EditReminderActivity.EXTRA_CAN_DELETE_KEY, canDelete);
				}
				setResult(RESULT_OK, result);
				finish();
			}
		}
		// result of NewClientsSettingsActivity
		if (requestCode == 2) {
			// Runs for request 2 whatever result NewClientsSettingsActivity returned, since this
			// check sits outside the resultCode test. No data is attached.
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Shows each period as a plural title formatted with the number itself, so 2 selects the form
	 * for 2 and prints 2. Each row's tag holds the Integer period, and the inflated layout's root
	 * must be a TextView for the cast.
	 */
	public static final class PeriodsAdapter extends BaseAdapter {
		public List<Integer> periods;
		public Context context;

		public PeriodsAdapter(Context context, List<Integer> periods) {
			this.periods = periods;
			this.context = context;
		}

		@Override
		public int getCount() {
			return periods.size();
		}

		@Override
		public Object getItem(int position) {
			return periods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_simple_text_styled, parent, false);
			}
			convertView.setTag(periods.get(position));
			int period = periods.get(position).intValue();
			((TextView) convertView).setText(context.getResources().getQuantityString(R.plurals.sms_notification_title, period, Integer.valueOf(period)));
			return convertView;
		}
	}

	public final class SmsSettingsAdapter extends BaseAdapter {
		public SmsSettings settings;
		
		public SmsSettingsAdapter(SmsSettings settings) {
			this.settings = settings;
		}
		
		@Override
		public int getCount() {
			return settings.size();
		}

		@Override
		public Object getItem(int position) {
			return settings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_simple_text, parent, false);
			}
			SmsSetting setting = settings.get(position);
			((TextView)convertView).setText(setting.title);
			return convertView;
		}
	}
}
