/*
 * Runs the week home-screen widget. onUpdate draws each widget's header with a date range from the
 * range start to six days later and binds its list to WeekWidgetService. An alarm broadcasts a
 * private update action about every 15 minutes. onReceive re-arms that alarm on every intent, then
 * either queues a refresh through WidgetDataJobService for each of this provider's widgets or
 * passes other broadcasts to the base class. onEnabled starts the alarm and onDisabled cancels it,
 * which works because createUpdateIntent returns a matching PendingIntent each time.
 */
package app.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.PermissionChecker;

import utils.AppUtils;

import java.util.Calendar;

import app.SalonApp;

import app.launch.LaunchActivity;

import widget.AgendaWidgetProvider;
import widget.WidgetDataJobService;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;

public final class WeekWidgetProvider extends AppWidgetProvider {
	public static final int REQUEST_CODE = 0;

	public final void scheduleUpdate(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
		// Exact timing is used on API 31 and above only when canScheduleExactAlarms allows it;
		// otherwise control falls through to the permission check below.
		if (Build.VERSION.SDK_INT >= 31) {
			if (alarmManager.canScheduleExactAlarms()) {
				alarmManager.setExactAndAllowWhileIdle(1,
						(System.currentTimeMillis() + 900000) /*15m*/, createUpdateIntent(context));
				return;
			}
		}
		boolean granted = PermissionChecker.checkSelfPermission(SalonApp.instance,
				"android.permission.SCHEDULE_EXACT_ALARM") == 0;
		long currentTimeMillis = System.currentTimeMillis() + 900000 /*15m*/;
		PendingIntent createUpdateIntent = createUpdateIntent(context);
		// Below API 31 with the exact-alarm permission granted, setExact is used; every other
		// case, such as API 33 without the grant, gets the inexact set, which the system may
		// defer.
		if (Build.VERSION.SDK_INT < 31 && granted) {
			alarmManager.setExact(1, currentTimeMillis, createUpdateIntent);
		} else {
			alarmManager.set(1, currentTimeMillis, createUpdateIntent);
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.d("ru.dalvetix.appwidget.week.APPWIDGET_UPDATE",
				"Received intent " + intent);
		// Re-arming on every broadcast, including the standard widget ones, keeps one pending
		// alarm about 15 minutes out, since scheduling the same PendingIntent replaces the earlier
		// alarm.
		scheduleUpdate(context);
		if ("ru.dalvetix.appwidget.week.APPWIDGET_UPDATE"
				.equals(intent.getAction())) {
			Log.d("ru.dalvetix.appwidget.week.APPWIDGET_UPDATE", "Clock update");
			ComponentName componentName = new ComponentName(context,
					WeekWidgetProvider.class);
			for (int appWidgetId : AppWidgetManager.getInstance(context).getAppWidgetIds(componentName)) {
				WidgetDataJobService.enqueueWidgetUpdate(context, appWidgetId, 3);
			}
			return;
		}
		// Other actions go to AppWidgetProvider, which routes the standard widget broadcasts to
		// onUpdate, onEnabled and onDisabled.
		super.onReceive(context, intent);
	}

	public static PendingIntent createUpdateIntent(Context context) {
		Intent intent = new Intent(context, WeekWidgetProvider.class);
		intent.setAction("ru.dalvetix.appwidget.week.APPWIDGET_UPDATE");
		// A fixed request code, component and action make every call produce an equal
		// PendingIntent, so onDisabled's cancel matches the alarm set by scheduleUpdate.
		return PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
				201326592 /* FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE */);
	}

	@Override
	public final void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d("ru.dalvetix.appwidget.week.APPWIDGET_UPDATE",
				"Widget Provider disabled. Turning off timer");
		((AlarmManager) context.getSystemService("alarm")).cancel(
				createUpdateIntent(context));
	}

	@Override
	public final void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d("ru.dalvetix.appwidget.week.APPWIDGET_UPDATE",
				"Widget Provider enabled.  Starting timer to update widget every minute");
		scheduleUpdate(context);
	}

	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager,
							   int[] appWidgetIds) {
		Log.d("ru.dalvetix.appwidget.week.APPWIDGET_UPDATE", "on update started");
		for (int appWidgetId : appWidgetIds) {
			appWidgetManager.updateAppWidget(appWidgetId, new RemoteViews(context.getPackageName(),
					R.layout.appwidget_week));
			Log.d("ru.dalvetix.appwidget.week.APPWIDGET_UPDATE",
					"Entered update cycle");
			Intent intent = new Intent(context, WeekWidgetService.class);
			intent.putExtra("appWidgetId", appWidgetId);
			// Extras do not make intents differ, so writing the intent's own URI form into its
			// data gives each widget id a distinct adapter intent.
			intent.setData(Uri.parse(intent.toUri(1)));
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.appwidget_week);
			Calendar start = AppUtils.rangeStart(Calendar.getInstance());
			Calendar clone = (Calendar) start.clone();
			// The end is six days after the start, so a start on the 3rd gives a range ending on
			// the 9th.
			clone.add(6, 6);
			String format = AppUtils.formatDate(start.getTime()) + " - " +
					AppUtils.formatDate(clone.getTime());
			remoteViews.setTextViewText(R.id.day_of_week,
					context.getString(R.string.btn_week));
			remoteViews.setTextViewText(R.id.date, format);
			remoteViews.setRemoteAdapter(R.id.events_list, intent);
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.events_list);
			Intent headerIntent = new Intent("android.intent.action.VIEW");
			// A header tap opens the main screen when a user is stored and the launch screen
			// otherwise.
			headerIntent.setClass(context,
					GlobalData.getInstance().getUser() != null ? MainActivity.class :
							LaunchActivity.class);
			remoteViews.setOnClickPendingIntent(R.id.header,
					PendingIntent.getActivity(context, 0, headerIntent,
							67108864));
			remoteViews.setPendingIntentTemplate(R.id.events_list,
					AgendaWidgetProvider.createClickIntent(context));
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}
}
