/*
 * Edits the message text of one SmsSetting passed in the intent, and returns the changed setting
 * under RESULT_SELECTION_KEY before finishing. There are three exits. Remove writes push_text and
 * turns both channels off. Delete writes sms_text and adds the can-delete flag. The save menu item
 * validates the template and sets channels from the mode extra. Whether remove or delete is
 * offered depends on whether the caller sent the can-delete extra.
 */
package ru.dalvetix.screens.master_sms;

import keys.KeyBuilder;
import strings.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sms.SmsTemplateFormatter;

import config.AppConfig;

import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.BaseOfflineActivity;

public class EditReminderActivity extends BaseOfflineActivity {
	public static final String EXTRA_SMS_SETTINGS_KEY = KeyBuilder.build(EditReminderActivity.class, new StringBuilder(), ".EXTRA_SMS_SETTINGS");
	public static final String EXTRA_CAN_DELETE_KEY = KeyBuilder.build(EditReminderActivity.class, new StringBuilder(), ".EXTRA_CAN_DELETE");
	public static final String EXTRA_MODE_KEY = KeyBuilder.build(EditReminderActivity.class, new StringBuilder(), ".EXTRA_MODE");
	public static final String RESULT_SELECTION_KEY = KeyBuilder.build(EditReminderActivity.class, new StringBuilder(), ".RESULT_SELECTION");
	public SmsSetting setting;
	public EditText notificationText;
	public View removeButton;
	public View deleteButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ensureAppStarted();

		setting = getIntent().getParcelableExtra(EXTRA_SMS_SETTINGS_KEY);
		// The return right after finish is required, because the following lines dereference
		// setting.
		if (setting == null) {
			finish();
			return;
		}

		setupActionBar(setting.title);

		setContentView(R.layout.activity_edit_notification);

		notificationText = (EditText) findViewById(R.id.notification_text);
		removeButton = findViewById(R.id.sms_remove);
		deleteButton = findView(R.id.sms_delete);

		// The field is prefilled from push_text for every exit, although delete stores the edited
		// text in sms_text.
		notificationText.setText(setting.push_text);

		// hide channel selection
		findView(R.id.dispatch_channels).setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.template_hint)).setText(StringUtils.isSalonBuild() ? R.string.profile_sms_text_format_hint_salon : R.string.profile_sms_text_format_hint);

		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String text = notificationText.getText().toString();
				setting.push_text = text;
				setting.setSmsEnabled(false);
				setting.setPushEnabled(false);
				Intent data = new Intent();
				data.putExtra(RESULT_SELECTION_KEY, setting);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String text = notificationText.getText().toString();
				setting.sms_text = text;
				Intent data = new Intent();
				data.putExtra(RESULT_SELECTION_KEY, setting);
				data.putExtra(EXTRA_CAN_DELETE_KEY, true);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		// Only the presence of the extra is tested. Without it, both buttons keep the visibility
		// set by the layout.
		if (getIntent().hasExtra(EXTRA_CAN_DELETE_KEY)) {
			deleteButton.setVisibility(View.VISIBLE);
			removeButton.setVisibility(View.GONE);
		}
	}

	public static void startForResult(Activity context, SmsSetting setting, int mode, int requestCode) {
		Intent intent = new Intent(context, EditReminderActivity.class);
		intent.putExtra(EXTRA_SMS_SETTINGS_KEY, setting);
		intent.putExtra(EXTRA_MODE_KEY, mode);
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_session, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		} else if (itemId == R.id.action_save) {
			// Empty text only shows a toast and leaves the screen open with no result set.
			if (notificationText.getText().toString().length() == 0) {
				AppUtils.showToast(this, R.string.registration_toast_text_empty);
			} else {
				try {
					// Formatting is used only as validation, and its output is discarded. Periods
					// above 0 are checked against placeholders and all others against default
					// values. A TemplateException shows its message in a dialog and keeps the
					// screen open.
					new SmsTemplateFormatter().format(this, notificationText.getText().toString(),
							setting.period > 0 ? SmsTemplateFormatter.TemplateParams.placeholders() : SmsTemplateFormatter.TemplateParams.defaultValues());
				} catch (SmsTemplateFormatter.TemplateException ex) {
					AppUtils.showDialog(this, getString(R.string.profile_sms_notifications), ex.message);
					return super.onOptionsItemSelected(item);
				}
				
				// mode 1: SMS, mode 2: push
				if (((SmsSetting) getIntent().getParcelableExtra(EXTRA_SMS_SETTINGS_KEY)).is_send_push_by_android == ChannelStatus.disabled && getMode() == 1) {
					// The channel status is read from the intent extra, not from the setting field
					// being edited.
					ensureAppStarted();
				}
				
				setting.push_text = notificationText.getText().toString();
				// Mode 1 enables only SMS, mode 2 only push, and the default 0 disables both.
				setting.setSmsEnabled(getMode() == 1);
				setting.setPushEnabled(getMode() == 2);
				
				// Analytics fire only for periods 2 and 24, sent as the strings "2" and "24".
				if (setting.period == 2 || setting.period == 24) {
					AppConfig.AnalyticsEvents.AddNotificationForMaster.send(Integer.toString(setting.period));
				}

				Intent data = new Intent();
				data.putExtra(RESULT_SELECTION_KEY, setting);
				setResult(RESULT_OK, data);
				finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public final int getMode() {
		return getIntent().getIntExtra(EXTRA_MODE_KEY, 0);
	}
}
