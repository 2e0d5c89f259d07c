/*
 * Runs the same edit flow as the SMS reminder editor, but for a NotificationSetting. The message
 * text is edited, and the setting is returned under RESULT_SELECTION with its active flag set by
 * the chosen exit. The hint is always the after-session one. The channel list stays visible, and
 * showChannels rebuilds it from notificationSetting at start and after a 2240 channel-selection
 * result. Save validates the text with SmsTemplateFormatter first, remove returns the setting
 * inactive, and delete returns it with EXTRA_CAN_DELETE and its active flag untouched.
 */
package ru.dalvetix.screens.settings;

import keys.KeyBuilder;
import strings.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.rejectreason.DispatchClickListener;
import app.sms.SmsTemplateFormatter;

import utils.AppUtils;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.BaseOfflineActivity;

public class EditSessionNotificationActivity extends BaseOfflineActivity {

	/**
	 * The caller must put the NotificationSetting under this key; no start helper exists here, and
	 * onCreate finishes at once if the extra is absent.
	 */
	public static final String EXTRA_SMS_SETTINGS = KeyBuilder.buildKey(EditSessionNotificationActivity.class, new StringBuilder(), ".EXTRA_SMS_SETTINGS");

	/**
	 * Presence in the launching intent swaps remove for delete; the delete button returns it as
	 * true.
	 */
	public static final String EXTRA_CAN_DELETE = KeyBuilder.buildKey(EditSessionNotificationActivity.class, new StringBuilder(), ".EXTRA_CAN_DELETE");

	/**
	 * Key for the returned setting on each RESULT_OK exit.
	 */
	public static final String RESULT_SELECTION = KeyBuilder.buildKey(EditSessionNotificationActivity.class, new StringBuilder(), ".RESULT_SELECTION");

	public EditText notificationText;

	/**
	 * Replaced by the object that channel selection returns; click handlers read this field on
	 * each click.
	 */
	public NotificationSetting notificationSetting;

	public View removeButton, deleteButton;

	public TextView channelsView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureAppStarted();

		notificationSetting = getIntent().getParcelableExtra(EXTRA_SMS_SETTINGS);
		// Closes before the layout is set; the code after this point dereferences the setting
		// unchecked.
		if (notificationSetting == null) {
			finish();
			return;
		}

		setupActionBar(notificationSetting.title);
		setContentView(R.layout.activity_edit_notification);

		notificationText = (EditText) findViewById(R.id.notification_text);
		removeButton = findViewById(R.id.sms_remove);
		deleteButton = findView(R.id.sms_delete);
		channelsView = (TextView) findView(R.id.dispatch_channels);

		// There is no period check, unlike the SMS reminder editor: the hint is always the
		// after-session wording, salon or plain.
		notificationText.setText(notificationSetting.message);
		((TextView) findViewById(R.id.template_hint)).setText(
				StringUtils.isSalonMode()
				? R.string.profile_sms_text_format_hint_after_session_salon
				: R.string.profile_sms_text_format_hint_after_session);

		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Remove keeps the typed text without template validation and returns the setting
				// inactive.
				notificationSetting.message = notificationText.getText().toString();
				notificationSetting.setActive(false);
				Intent data = new Intent();
				data.putExtra(RESULT_SELECTION, notificationSetting);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Delete leaves the active flag as it was; only EXTRA_CAN_DELETE distinguishes it
				// from returning the edited text.
				notificationSetting.message = notificationText.getText().toString();
				Intent data = new Intent();
				data.putExtra(RESULT_SELECTION, notificationSetting);
				data.putExtra(EXTRA_CAN_DELETE, true);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});

		if (getIntent().hasExtra(EXTRA_CAN_DELETE)) {
			deleteButton.setVisibility(View.VISIBLE);
			removeButton.setVisibility(View.GONE);
		}

		channelsView.setOnClickListener(new DispatchClickListener(this, 20));
		showChannels();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.edit_session, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save:
				// Empty text only shows a toast, and the screen stays open.
				if (notificationText.getText().toString().length() == 0) {
					AppUtils.showToast(this, R.string.registration_toast_text_empty);
				} else {
					try {
						// Validation only: the formatted output is dropped, and a
						// TemplateException shows an alert and aborts the save.
						new SmsTemplateFormatter().format(this, notificationText.getText().toString(),
								SmsTemplateFormatter.TemplateParams.placeholders());
					} catch (SmsTemplateFormatter.TemplateException e) {
						AppUtils.showAlert(this, getString(R.string.profile_sms_notifications), e.message);
						return super.onOptionsItemSelected(item);
					}

					notificationSetting.message = notificationText.getText().toString();
					// Save always activates the setting; no modified flag exists on this type.
					notificationSetting.setActive(true);
					Intent data = new Intent();
					data.putExtra(RESULT_SELECTION, notificationSetting);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			break;
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps every channel whose isEnabledForNotification is true, in declaration order, then
	 * writes the heading and colon followed by one label per line. With no matching channels the
	 * text is just "heading:".
	 */
	public final void showChannels() {
		final NotificationSetting setting = notificationSetting;

		ArrayList<NotificationChannel> channels = new ArrayList<NotificationChannel>();
		for (NotificationChannel c : NotificationChannel.values()) {
			if (c.isEnabledForNotification(setting)) {
				channels.add(c);
			}
		}

		StringBuilder s = new StringBuilder();
		s.append(getString(R.string.marketing_channels));
		s.append(":");
		for (NotificationChannel c : channels) {
			s.append("\n");
			s.append(c.getLabel(this));
		}

		channelsView.setText(s.toString());
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2240:
			if (resultCode == Activity.RESULT_OK) {
				// The key must match the literal SmsChannelSelectionActivity uses when the input
				// was a NotificationSetting; every exit copies the EditText into the new object,
				// so typed text survives.
				notificationSetting = data.getParcelableExtra("SmsChannelSelectionActivity.EXTRA_NOTIFICATION_SETTING");
				showChannels();
			}
			break;
		}
	}
}
