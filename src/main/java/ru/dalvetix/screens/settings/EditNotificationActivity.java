/*
 * Edits the text of one SMS reminder setting received as a parcelable extra and returns that
 * setting to the caller as an activity result. onCreate reads the setting, fills the text field,
 * picks a template hint by the setting's period, and wires the remove and delete buttons. The save
 * menu item first validates the text with SmsTemplateFormatter. Every exit that sets RESULT_OK
 * puts the same smsSetting object under RESULT_SELECTION; the exits differ only in the enabled and
 * modified flags and in whether EXTRA_CAN_DELETE is set. loadChannels rebuilds the channel summary
 * from smsSetting at start and after a channel-selection result with request code 2240.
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

import app.sms.SmsTemplateFormatter;

import utils.AppUtils;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.ui.ClickHandler;

public class EditNotificationActivity extends BaseOfflineActivity {

	/**
	 * Key the caller puts the setting under; start writes it and onCreate reads it back.
	 */
	public static final String EXTRA_SMS_SETTINGS = KeyBuilder.buildKey(EditNotificationActivity.class, new StringBuilder(), ".EXTRA_SMS_SETTINGS");

	/**
	 * Used in two directions: its presence in the launching intent swaps the remove button for
	 * delete, and the delete button sets it to true in the result.
	 */
	public static final String EXTRA_CAN_DELETE = KeyBuilder.buildKey(EditNotificationActivity.class, new StringBuilder(), ".EXTRA_CAN_DELETE");

	/**
	 * Key under which each exit that sets RESULT_OK returns the edited setting.
	 */
	public static final String RESULT_SELECTION = KeyBuilder.buildKey(EditNotificationActivity.class, new StringBuilder(), ".RESULT_SELECTION");

	public EditText notificationText;

	/**
	 * Replaced wholesale when channel selection returns; the click handlers read this field on
	 * every click, so they always see the current object.
	 */
	public SmsSetting smsSetting;

	public View removeButton, deleteButton;

	public TextView channelsView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureAppStarted();

		smsSetting = getIntent().getParcelableExtra(EXTRA_SMS_SETTINGS);
		// Without a setting there is nothing to edit, so the screen closes before inflating its
		// layout; the code below dereferences smsSetting without checks.
		if (smsSetting == null) {
			finish();
			return;
		}

		setupActionBar(smsSetting.title);
		setContentView(R.layout.activity_edit_notification);

		notificationText = (EditText) findViewById(R.id.notification_text);
		removeButton = findViewById(R.id.sms_remove);
		deleteButton = findView(R.id.sms_delete);
		channelsView = (TextView) findView(R.id.dispatch_channels);
		// The summary is hidden here, although loadChannels still fills its text.
		channelsView.setVisibility(View.GONE);

		notificationText.setText(smsSetting.sms_text);
		// A positive period picks the reminder hint, and zero or negative picks the after-session
		// hint; salon mode chooses the salon wording in either case.
		if (smsSetting.period > 0) {
			((TextView) findViewById(R.id.template_hint)).setText(
					StringUtils.isSalonMode()
					? R.string.profile_sms_text_format_hint_salon
					: R.string.profile_sms_text_format_hint);
		} else {
			((TextView) findViewById(R.id.template_hint)).setText(
					StringUtils.isSalonMode()
					? R.string.profile_sms_text_format_hint_after_session_salon
					: R.string.profile_sms_text_format_hint_after_session);
		}

		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Remove keeps whatever was typed but returns the setting disabled; unlike save,
				// no template check runs and modified is not set.
				smsSetting.sms_text = notificationText.getText().toString();
				smsSetting.setEnabled(false);
				Intent data = new Intent();
				data.putExtra(RESULT_SELECTION, smsSetting);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				smsSetting.sms_text = notificationText.getText().toString();
				smsSetting.setEnabled(false);
				Intent data = new Intent();
				data.putExtra(RESULT_SELECTION, smsSetting);
				// The only difference from remove is this flag in the result.
				data.putExtra(EXTRA_CAN_DELETE, true);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});

		// Only the presence of the extra matters, not its value; start never adds it.
		if (getIntent().hasExtra(EXTRA_CAN_DELETE)) {
			deleteButton.setVisibility(View.VISIBLE);
			removeButton.setVisibility(View.GONE);
		}

		channelsView.setOnClickListener(new ClickHandler(this, 15));
		loadChannels();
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
				// Empty text shows a toast and keeps the screen open; control still falls through
				// to the super call.
				if (notificationText.getText().toString().length() == 0) {
					AppUtils.showToast(this, R.string.registration_toast_text_empty);
				} else {
					try {
						// The text is formatted against placeholder parameters only to validate
						// it; the output is discarded, and a TemplateException stops the save with
						// an alert showing its message.
						new SmsTemplateFormatter().format(this, notificationText.getText().toString(),
								SmsTemplateFormatter.TemplateParams.placeholders());
					} catch (SmsTemplateFormatter.TemplateException e) {
						AppUtils.showAlert(this, getString(R.string.profile_sms_notifications), e.message);
						return super.onOptionsItemSelected(item);
					}

					smsSetting.sms_text = notificationText.getText().toString();
					// Save is the only exit that marks the setting modified, and it also enables
					// it.
					smsSetting.setModified(true);
					smsSetting.setEnabled(true);
					Intent data = new Intent();
					data.putExtra(RESULT_SELECTION, smsSetting);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			break;
			case android.R.id.home:
				// Up navigation finishes without setting a result, so the caller gets the default
				// RESULT_CANCELED.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The caller's onActivityResult receives requestCode and reads the setting back under
	 * RESULT_SELECTION.
	 */
	public static void start(Activity owner, SmsSetting setting, int requestCode) {
		Intent intent = new Intent(owner, EditNotificationActivity.class);
		intent.putExtra(EXTRA_SMS_SETTINGS, setting);
		owner.startActivityForResult(intent, requestCode);
	}

	/**
	 * Produces a heading, a colon, then one label per enabled channel on its own line. With two
	 * enabled channels A and B the text is "heading:\nA\nB"; with none it is just "heading:".
	 */
	public final void loadChannels() {
		ArrayList<NotificationChannel> enabledChannels =
				NotificationChannel.getEnabledChannels(smsSetting);

		StringBuilder builder = new StringBuilder();
		builder.append(getString(R.string.marketing_channels)).append(":");
		for (NotificationChannel c : enabledChannels) {
			builder.append("\n").append(c.getLabel(this));
		}

		channelsView.setText(builder.toString());
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2240:
			if (resultCode == Activity.RESULT_OK) {
				// The key must match the literal SmsChannelSelectionActivity uses for an
				// SmsSetting. Replacing the object does not lose typed text, because every exit
				// copies the EditText into it again.
				smsSetting = data.getParcelableExtra("SmsChannelSelectionActivity.EXTRA_SMS_SETTING");
				loadChannels();
			}
			break;
		}
	}
}
