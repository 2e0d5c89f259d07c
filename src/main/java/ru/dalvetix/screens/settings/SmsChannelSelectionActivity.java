/*
 * Lets the user tick notification channels for an SmsSetting or a NotificationSetting, whichever
 * the intent carries, and returns the updated setting. onCreate derives selectedChannels from the
 * setting and inflates one row per channel; each row is tagged with its channel and shares one
 * click listener, and the WhatsApp row gets a clickable heading above it. Save writes each
 * channel's ticked state back into the setting and returns it under the key matching its type. An
 * overlay-permission result can untick WhatsApp again, and toggleChannel only ever adds to the
 * selection, and only when WhatsApp is installed.
 */
package ru.dalvetix.screens.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppUtils;

import app.event.sections.ClickDispatcher;

import sms.settings.ActivityClickSpan;
import sms.settings.NoOpDialogClickListener;
import sms.settings.OverlayPermissionClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import ru.dalvetix.client.R;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.view.FontedTextView;

public class SmsChannelSelectionActivity extends BaseOfflineActivity {

	public static final int NO_SELECTION = 0;

	/**
	 * smsSetting takes precedence: whenever it is non-null, notificationSetting is ignored in
	 * every branch below.
	 */
	public SmsSetting smsSetting;
	public NotificationSetting notificationSetting;

	public LinearLayout container;

	/**
	 * Every NotificationChannel in declaration order; this fixes the row order and the set of
	 * channels save writes.
	 */
	public ArrayList<NotificationChannel> allChannels;
	/**
	 * Ticked channels; save reads only contains, so a duplicate entry changes nothing there.
	 */
	public ArrayList<NotificationChannel> selectedChannels;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		smsSetting = getIntent().getParcelableExtra("SmsChannelSelectionActivity.EXTRA_SMS_SETTING");
		notificationSetting = getIntent().getParcelableExtra("SmsChannelSelectionActivity.EXTRA_NOTIFICATION_SETTING");

		setupActionBar(getString(R.string.marketing_channel_selection));
		setContentView(R.layout.activity_select_channel);

		container = (LinearLayout) findView(R.id.container);

		allChannels = new ArrayList<NotificationChannel>();
		allChannels.addAll(Arrays.asList(NotificationChannel.values()));

		selectedChannels = new ArrayList<NotificationChannel>();
		if (smsSetting != null) {
			for (NotificationChannel c : allChannels) {
				if (c.isEnabledForSms(smsSetting)) {
					selectedChannels.add(c);
				}
			}
		} else {
			for (NotificationChannel c : allChannels) {
				if (c.isEnabledForNotification(notificationSetting)) {
					selectedChannels.add(c);
				}
			}
		}

		final View.OnClickListener clickListener = new ClickDispatcher(this, 28);

		// Clearing first means the container holds only what this loop adds.
		container.removeAllViews();
		final LayoutInflater inflater = LayoutInflater.from(this);
		for (NotificationChannel c : allChannels) {
			ViewGroup channel = (ViewGroup) inflater.inflate(R.layout.list_item_channel, container, false);
			TextView text = (TextView) channel.findViewById(com.facebook.R.id.text);
			ImageView selected = (ImageView) channel.findViewById(R.id.selected);

			text.setText(c.getLabel(this));
			selected.setImageResource(selectedChannels.contains(c)
					? R.drawable.ic_slot_enabled
					: R.drawable.ic_slot_disabled);
			// The tag lets the shared listener and onActivityResult find a row by its channel.
			channel.setTag(c);
			channel.setOnClickListener(clickListener);

			// For WhatsApp, the clickable heading is added to the container before the row, so it
			// sits directly above it, and the row text gets half the usual top padding.
			if (c == NotificationChannel.WHATSAPP) {
				FontedTextView view = new FontedTextView(this);
				SpannableString s = new SpannableString(getString(R.string.profile_pro_version));
				s.setSpan(new ActivityClickSpan(this), 0, s.length(), 0);
				s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, s
						.length(), 0);
				view.setText(s);
				// The link movement method lets the text view pass touches to the span set above.
				view.setMovementMethod(LinkMovementMethod.getInstance());
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				int padding = AppUtils.dpToPx(16, getBaseContext());
				view.setPadding(padding, padding, 0, 0);
				view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				view.setTextColor(getResources().getColor(R.color.main_green));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				container.addView(view);

				padding = AppUtils.dpToPx(16, getBaseContext());
				text.setPadding(padding, padding / 2, padding, padding);
			}

			container.addView(channel);
		}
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
				// With nothing ticked, save does nothing and the screen stays open.
				if (!selectedChannels.isEmpty()) {
					// Every channel is written, so unticked channels are switched off rather than
					// left as they were.
					for (NotificationChannel c : allChannels) {
						if (smsSetting != null) {
							c.setEnabledForSms(smsSetting, selectedChannels.contains(c));
						} else {
							c.setEnabledForNotification(notificationSetting, selectedChannels.contains(c));
						}
					}
					Intent data = new Intent();
					// The result key mirrors the input type: an SmsSetting goes back under the SMS
					// key, anything else under the notification key. These match the literals the
					// two editor screens read.
					data.putExtra(smsSetting != null ? "SmsChannelSelectionActivity.EXTRA_SMS_SETTING"
							: "SmsChannelSelectionActivity.EXTRA_NOTIFICATION_SETTING",
							smsSetting != null ? (Parcelable) smsSetting : notificationSetting);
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

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the overlay permission screen: without it the WhatsApp reminder cannot pop up
		// over other apps, so the channel is unticked again.
		if (requestCode == 123 && !Settings.canDrawOverlays(this)) {
			// removeAll drops every copy, which matters because toggleChannel can add WhatsApp
			// more than once.
			selectedChannels.removeAll(Collections.singleton(NotificationChannel.WHATSAPP));
			// The row is found by the channel tag set in onCreate; only its icon is reset.
			View row = container.findViewWithTag(NotificationChannel.WHATSAPP);
			((ImageView) row.findViewById(R.id.selected)).setImageResource(R.drawable.ic_slot_disabled);
		}
	}

	/**
	 * Adds the given channel only if WhatsApp is installed; otherwise it shows a toast and changes
	 * nothing. The row icon is not updated here. On Android M and later, a missing overlay
	 * permission also brings up a dialog whose positive button is handled by
	 * OverlayPermissionClickListener.
	 */
	public static void toggleChannel(SmsChannelSelectionActivity context, NotificationChannel channel) {
		if (AppUtils.isWhatsappInstalled(context)) {
			context.selectedChannels.add(channel);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(context)) {
					new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
							.setTitle(context.getString(R.string.sms_channel_whatsapp))
							.setMessage(context.getString(R.string.whatsapp_notification_overlay))
							.setPositiveButton(R.string.alert_dialog_yes,
									new OverlayPermissionClickListener(context))
							.setNegativeButton(R.string.alert_dialog_no, new NoOpDialogClickListener()).show();
				}
			}
		} else {
			AppUtils.showToast(context, R.string.sms_channel_whatsapp_not_installed);
		}
	}
}
