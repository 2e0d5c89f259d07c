/*
 * Settings screen for new-client alerts, with an on/off switch and a start and end time window.
 * All three values live in the "salon_preferences" SharedPreferences under keys suffixed with the
 * current user's id. Times are stored as counts of 15-minute steps, from 0 to 96. Picker results
 * in hours are divided by 0.25 before storing, and labels multiply back by 0.25. The static
 * getters and key builders let other code read the flag and window without opening this screen.
 * Turning the switch on also asks for overlay permission where the platform requires it.
 */
package ru.dalvetix.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.connectivity.NetworkAwareScreen;
import app.ui5.EmptyClickListener;
import app.ui5.OverlayPermissionListener;

import utils.AppUtils;

import dialogs.HourPickerDialog;

import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;

import strings.StringUtils;

public class NewClientsSettingsActivity extends NetworkAwareScreen {
	
	public Switch alertSwitch;
	public TextView startTimeView;
	public TextView endTimeView;
	public View startTimeLayout;
	public View endTimeLayout;
	
	public CompoundButton.OnCheckedChangeListener alertListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar(getString(R.string.settings_new_client_notifications_title));
		ensureAppStarted();
		// The result is set up front, so leaving the screen by any path reports RESULT_OK.
		setResult(Activity.RESULT_OK);
		setContentView(R.layout.activity_settings_client_alarm);
		alertSwitch = (Switch) findViewById(R.id.alert_switch);
		startTimeView = (TextView) findViewById(R.id.start_time);
		endTimeView = (TextView) findViewById(R.id.end_time);
		startTimeLayout = findViewById(R.id.ll_start_time);
		endTimeLayout = findViewById(R.id.ll_end_time);

		// The stored state is applied before the listener is attached, so the initial setChecked
		// neither writes the preference nor opens the permission dialog.
		alertSwitch.setChecked(isAlarmEnabled(this));
		alertListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton next, boolean isChecked) {
				if(isChecked) {
					// The flag is saved right after whether or not the dialog appears, and
					// regardless of the user's answer.
					showOverlayPermissionDialog(NewClientsSettingsActivity.this);
				}
				setAlarmEnabled(NewClientsSettingsActivity.this, isChecked);
			}
			
		};
		alertSwitch.setOnCheckedChangeListener(alertListener);
		refreshTimeLabels();

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored values are re-read on every click, so each picker's bounds reflect
				// the latest saved choice.
				final int startTime = getStartTime(NewClientsSettingsActivity.this);
				final int endTime = getEndTime(NewClientsSettingsActivity.this);
				
				// 24 часа в шагах по 15 минут
				int max = 96;
				HourPickerDialog dialog;

				switch (v.getId()) {
					case R.id.ll_start_time:
							// The start may go from 0 up to one step before the end. With the
							// default end of 92 the limit is 91. The step value 0 is used as the
							// floor when the end is 0.
							dialog = HourPickerDialog.newInstance(0, Math.max(endTime - 1, 0), startTime);
							dialog.listener = new HourPickerDialog.OnHourSelectedListener() {
								@Override
								public void onHourSelected(float time) {
									SharedPreferences preferences = getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
									// The picker returns hours, which are converted to steps: 7.0
									// h becomes 28. commit writes synchronously, so
									// refreshTimeLabels then reads the new value.
									preferences.edit()
										.putInt(getStartTimeKey(), (int) (time / 0.25F))
										.commit();
									refreshTimeLabels();
								}
							};
							dialog.show(getSupportFragmentManager(), "start");
						break;
					case R.id.ll_end_time:
							// The end must be at least one step after the start, and its lower
							// bound is capped at 96. For a start of 28 the range is 29 to 96.
							dialog = HourPickerDialog.newInstance(Math.min(startTime + 1, max), max, endTime);
							dialog.listener = new HourPickerDialog.OnHourSelectedListener() {
								@Override
								public void onHourSelected(float time) {
									SharedPreferences preferences = getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
									// Same hours-to-step conversion as the start picker: 23.0 h
									// becomes 92.
									preferences.edit()
										.putInt(getEndTimeKey(), (int) (time / 0.25F))
										.commit();
									refreshTimeLabels();
								}
							};
							dialog.show(getSupportFragmentManager(), "end");
						break;
				}
			}
		};
		
		startTimeLayout.setOnClickListener(listener);
		endTimeLayout.setOnClickListener(listener);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	public static boolean isWithinAlarmWindow(Context context) {
		Date now = new Date();
		// The stored step counts are passed straight to AppUtils.addDays. The method returns true
		// when now lies between the two resulting dates, with both ends inclusive.
		Date alarmStart = AppUtils.addDays(now, getStartTime(context));
		Date alarmEnd = AppUtils.addDays(now, getEndTime(context));
		return alarmStart.getTime() <= now.getTime() && alarmEnd.getTime() >= now.getTime();
	}
	
	public void refreshTimeLabels() {
		int startTime = getStartTime(this);
		int endTime = getEndTime(this);
		// Steps are converted back to hours for display: 28 × 0.25 = 7.0.
		startTimeView.setText(AppUtils.formatHours(startTime * 0.25F));
		endTimeView.setText(AppUtils.formatHours(endTime * 0.25F));
	}
	/**
	 * Each signed-in user gets their own key. With no current user, the bare base key is shared.
	 */
	public static String getEndTimeKey() {
		if(GlobalData.getInstance().getCurrentUser() != null) {
			return StringUtils.startBuilder("NewClientsSettingsActivity.KEY_NEW_CLIENT_SETTINGS_TIME_TO")
			.append(GlobalData.getInstance().getCurrentUser().getId()).toString();
		} else {
			return "NewClientsSettingsActivity.KEY_NEW_CLIENT_SETTINGS_TIME_TO";
		}
	}


	public static String getAlarmKey() {
		if(GlobalData.getInstance().getCurrentUser() != null) {
			return StringUtils.startBuilder("NewClientsSettingsActivity.KEY_NEW_CLIENT_SETTINGS")
					.append(GlobalData.getInstance().getCurrentUser().getId()).toString();
		} else {
			return "NewClientsSettingsActivity.KEY_NEW_CLIENT_SETTINGS";
		}
	}

	public static String getStartTimeKey() {
		if(GlobalData.getInstance().getCurrentUser() != null) {
			return StringUtils.startBuilder("NewClientsSettingsActivity.KEY_NEW_CLIENT_SETTINGS_TIME_FROM")
					.append(GlobalData.getInstance().getCurrentUser().getId()).toString();
		} else {
			return "NewClientsSettingsActivity.KEY_NEW_CLIENT_SETTINGS_TIME_FROM";
		}
	}

	/**
	 * Alerts count as enabled until false has been stored.
	 */
	public static boolean isAlarmEnabled(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
		return preferences.getBoolean(getAlarmKey(), true);
	}

	public static void setAlarmEnabled(Context context, boolean enabled) {
		SharedPreferences preferences = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
		preferences.edit()
			.putBoolean(getAlarmKey(), enabled)
			.commit();
	}
	
	public static int getEndTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
		// The default of 92 steps corresponds to 23.0 h.
		return preferences.getInt(getEndTimeKey(), 92);
	}

	public static int getStartTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
		// The default of 28 steps corresponds to 7.0 h.
		return preferences.getInt(getStartTimeKey(), 28);
	}

	public static void showOverlayPermissionDialog(NewClientsSettingsActivity activity) {
		// Overlay permission is checked only on API 23 and later; below that, nothing is shown.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !Settings.canDrawOverlays(activity)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(activity.getString(R.string.new_client_overlay_title))
					.setMessage(activity.getString(R.string.new_client_overlay_text));
			// "Yes" hands off to OverlayPermissionListener, and "No" only closes the dialog
			// through EmptyClickListener.
			builder.setPositiveButton(R.string.alert_dialog_yes, new OverlayPermissionListener(activity))
					.setNegativeButton(R.string.alert_dialog_no, new EmptyClickListener());
			builder.show();
		}
	}

}
