/*
 * Draws a month-calendar home-screen widget: a 6-by-7 grid of day numbers, with per-day event
 * markers read from a shared static event list. refreshEvents fills that list from the server for
 * the current month and then redraws the widgets. updateWidget only reads the list, so it shows
 * whatever the last successful fetch left. A 15-minute alarm sends a custom broadcast back to this
 * provider, which enqueues a background job for each widget id. onReceive re-arms that alarm on
 * every broadcast, and onDisabled cancels it.
 */
package app.zennelor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.launch.LaunchActivity;

import app.api.callbacks.CustomerApi;
import app.handlers2.ActionDispatcher;
import app.SalonApp;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;

import widget.WidgetDataJobService;

import androidx.core.content.ContextCompat;

public final class ZenneLorProvider extends AppWidgetProvider {

    /**
     * Serves as both the alarm broadcast action and the log tag.
     */
    private static final String APPWIDGET_UPDATE = "ru.dalvetix.appwidget.month.APPWIDGET_UPDATE";

    /**
     * Set to the id most recently drawn by updateWidget. onEnabled passes it to refreshEvents,
     * where 0 means "all widgets of this provider".
     */
    public static int appWidgetId;

    /**
     * Shared between refreshEvents, which replaces its contents, and updateWidget, which counts
     * from it. It holds only non-busy events of the current month.
     */
    public static final ArrayList<Event> events = new ArrayList<>();

    public static void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int itemId) {
        appWidgetId = itemId;
        // Indexed [weekday 0..6][week 0..5], so dayList[d][w] is column d of row w. There are 42
        // cells, matching the two loops below.
        final int[][] dayList = {{R.id.day1_1, R.id.day2_1, R.id.day3_1, R.id.day4_1, R.id.day5_1, R.id.day6_1},
                {R.id.day1_2, R.id.day2_2, R.id.day3_2, R.id.day4_2, R.id.day5_2, R.id.day6_2},
                {R.id.day1_3, R.id.day2_3, R.id.day3_3, R.id.day4_3, R.id.day5_3, R.id.day6_3},
                {R.id.day1_4, R.id.day2_4, R.id.day3_4, R.id.day4_4, R.id.day5_4, R.id.day6_4},
                {R.id.day1_5, R.id.day2_5, R.id.day3_5, R.id.day4_5, R.id.day5_5, R.id.day6_5},
                {R.id.day1_6, R.id.day2_6, R.id.day3_6, R.id.day4_6, R.id.day5_6, R.id.day6_6},
                {R.id.day1_7, R.id.day2_7, R.id.day3_7, R.id.day4_7, R.id.day5_7, R.id.day6_7}};

         final int[][] countList = {{R.id.count1_1, R.id.count2_1, R.id.count3_1, R.id.count4_1, R.id.count5_1, R.id.count6_1},
                {R.id.count1_2, R.id.count2_2, R.id.count3_2, R.id.count4_2, R.id.count5_2, R.id.count6_2},
                {R.id.count1_3, R.id.count2_3, R.id.count3_3, R.id.count4_3, R.id.count5_3, R.id.count6_3},
                {R.id.count1_4, R.id.count2_4, R.id.count3_4, R.id.count4_4, R.id.count5_4, R.id.count6_4},
                {R.id.count1_5, R.id.count2_5, R.id.count3_5, R.id.count4_5, R.id.count5_5, R.id.count6_5},
                {R.id.count1_6, R.id.count2_6, R.id.count3_6, R.id.count4_6, R.id.count5_6, R.id.count6_6},
                {R.id.count1_7, R.id.count2_7, R.id.count3_7, R.id.count4_7, R.id.count5_7, R.id.count6_7}};

        Log.d(APPWIDGET_UPDATE, "Entered update cycle");

        final RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_month);

        Calendar today = Calendar.getInstance();
        today = AppUtils.startOfDay(today);
        Calendar startDate = AppUtils.copyCalendar(today);
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        // The end is day 1 plus one month minus one day, the last day of the month. For a 30-day
        // month that is day 30.
        Calendar endDate = (Calendar)startDate.clone();
        endDate.add(Calendar.MONTH, 1);
        endDate.add(Calendar.DAY_OF_YEAR, -1);
        String range = AppUtils.formatDate(startDate.getTime()) + " - " + AppUtils.formatDate(endDate.getTime());
        updateViews.setTextViewText(R.id.day_of_week, context.getString(R.string.btn_month));
        updateViews.setTextViewText(R.id.date, range);

        // The grid can start before day 1 so that weeks line up. Cells outside the month are
        // blanked below but still advance the day and still get a click target.
        Calendar currentDay = AppUtils.firstDisplayedDay(startDate);

        // Each cell gets its own request code, 1000 through 1041. PendingIntents that differ only
        // in extras would otherwise collapse into one, and every cell would open the same day.
        int requestCode = 1000;

        Intent configIntent = null;
        PendingIntent calendarIntent = null;

        for (int w = 0; w < 6; w++) {
            for (int d = 0; d < 7; d++) {
                if (currentDay.getTimeInMillis() >= startDate.getTimeInMillis() && currentDay.getTimeInMillis() <= endDate.getTimeInMillis()) {
                    updateViews.setTextViewText(dayList[d][w], Integer.toString(currentDay.get(Calendar.DAY_OF_MONTH)));

                    if (AppUtils.startOfDay(currentDay).getTimeInMillis() == today.getTimeInMillis()) {
                        updateViews.setTextColor(dayList[d][w], context.getResources().getColor(R.color.main_green));
                    } else {
                        updateViews.setTextColor(dayList[d][w], Color.BLACK);
                    }

                    // Number of events falling on the current day
                    int count = 0;
                    for (Event event : events) {
                        // This is an exact millisecond match, so currentDay must hold a
                        // start-of-day time for any event to count.
                        if (AppUtils.startOfDay(event.getDate()).getTime() == currentDay.getTimeInMillis()) {
                            count++;
                        }
                    }

                    // Counts 1 to 3 show one marker symbol per event. Larger counts show a marker,
                    // a second symbol and the number, so 5 events render as marker, symbol and
                    // "5".
                    switch (count) {
                        case 0:
                            updateViews.setTextViewText(countList[d][w], "");
                            break;
                        case 1:
                            updateViews.setTextViewText(countList[d][w], "\u2b24");
                            break;
                        case 2:
                            updateViews.setTextViewText(countList[d][w], "\u2b24\u2b24");
                            break;
                        case 3:
                            updateViews.setTextViewText(countList[d][w], "\u2b24\u2b24\u2b24");
                            break;
                        default:
                            updateViews.setTextViewText(countList[d][w], "\u2b24\u2715" + count);
                            break;
                    }
                } else {
                    updateViews.setTextViewText(dayList[d][w], "");
                    updateViews.setTextViewText(countList[d][w], "");
                }

                // Tapping a day opens the main screen at that day when a user is logged in,
                // otherwise the launch screen. The start-of-day millis are passed in
                // EXTRA_START_WITH_DAY.
                configIntent = new Intent(context, GlobalData.getInstance().getUser() != null ? MainActivity.class : LaunchActivity.class);
                configIntent.putExtra("skip_contact_request", true);
                configIntent.putExtra("EXTRA_START_WITH_DAY", currentDay.getTimeInMillis());
                configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                calendarIntent = PendingIntent.getActivity(context, requestCode, configIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                requestCode++;

                updateViews.setOnClickPendingIntent(dayList[d][w], calendarIntent);
                updateViews.setOnClickPendingIntent(countList[d][w], calendarIntent);
                currentDay.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        Intent openMainActivity = new Intent(Intent.ACTION_VIEW);

        openMainActivity.setClass(context, GlobalData.getInstance().getUser() != null ? MainActivity.class : LaunchActivity.class);
        // The header uses request code 0 with no UPDATE_CURRENT flag, so an existing PendingIntent
        // for the same Intent is reused as is.
        PendingIntent calendarPendingIntent = PendingIntent.getActivity(context, 0, openMainActivity, PendingIntent.FLAG_IMMUTABLE);
        updateViews.setOnClickPendingIntent(R.id.header, calendarPendingIntent);

        appWidgetManager.updateAppWidget(itemId, updateViews);
    }

    /**
     * The same Intent is built both to schedule and to cancel, so cancel in onDisabled matches the
     * alarm set by scheduleUpdate.
     */
    public static PendingIntent createUpdateIntent(Context context) {
        Intent msgAlarm = new Intent(context, ZenneLorProvider.class);
        msgAlarm.setAction(APPWIDGET_UPDATE);
        return PendingIntent.getBroadcast(context, 0, msgAlarm,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Schedules the next update 15 minutes ahead (900000 ms). On Android 12 and later, with exact
     * alarms allowed, it uses an exact alarm that also fires in idle mode. Before Android 12 it
     * uses an exact alarm if SCHEDULE_EXACT_ALARM is granted. Any other case falls back to an
     * inexact alarm. FLAG_UPDATE_CURRENT makes each call replace, not add to, the pending alarm.
     */
    public final void scheduleUpdate(Context context) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && am.canScheduleExactAlarms()) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 15 * 60 * 1000, createUpdateIntent(context));
        } else {
            int hasAlarmPermission = ContextCompat.checkSelfPermission(SalonApp.instance, android.Manifest.permission.SCHEDULE_EXACT_ALARM);
            long time = System.currentTimeMillis() + 15 * 60 * 1000;
            PendingIntent intent = createUpdateIntent(context);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && hasAlarmPermission == PackageManager.PERMISSION_GRANTED) {
                am.setExact(AlarmManager.RTC, time, intent);
            } else {
                am.set(AlarmManager.RTC, time, intent);
            }
        }
    }

    /**
     * Fetches the current month's events and redraws either every widget (appWidgetId 0) or just
     * the given one, then runs callback. Without a session key it returns before any request, and
     * callback is not run in that case.
     */
    public static void refreshEvents(final Context context, final int appWidgetId, final Runnable callback) {
        Calendar today = Calendar.getInstance();
        today = AppUtils.startOfDay(today);
        Calendar startDate = AppUtils.copyCalendar(today);
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        Calendar endDate = (Calendar)startDate.clone();
        endDate.add(Calendar.MONTH, 1);
        endDate.add(Calendar.DAY_OF_YEAR, -1);

        if (GlobalData.getInstance().getSessionKey() == null) {
            return;
        }

        CustomerApi.getInstance().getEventsPaginated(startDate.getTime(), endDate.getTime(), false, new Callback<ArrayList<Event>>() {
            @Override
            public void success(ArrayList<Event> eventList, Response response) {
                // The list is sorted before filtering, so the shared list stays in time order. It
                // is cleared only on success, so a failed fetch leaves the previous events on
                // screen.
                Collections.sort(eventList, new Event.TimeComparator());
                events.clear();
                events.addAll(AppUtils.filterList(eventList, ActionDispatcher.EVENT_NOT_BUSY_FILTER));

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    int ids[];

                    // An id of 0 means no particular widget was requested, so every placed
                    // instance of this provider is looked up and redrawn.
                    if (appWidgetId == 0) {
                        ComponentName thisWidget = new ComponentName(context, ZenneLorProvider.class);
                        ids = appWidgetManager.getAppWidgetIds(thisWidget);
                    } else {
                        ids = new int[1];
                        ids[0] = appWidgetId;
                    }

                    // Инициируем обновление виджета
                    for (int id : ids) {
                        updateWidget(context, appWidgetManager, id);
                    }

                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the callback runs. Widgets and the shared list keep their
                // previous state.
                if (callback != null) {
                    callback.run();
                }
            }
        });

    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(APPWIDGET_UPDATE, "Widget Provider disabled. Turning off timer");
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Cancels only a pending alarm whose Intent matches createUpdateIntent, which is the one
        // scheduleUpdate set.
        am.cancel(createUpdateIntent(context));
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(APPWIDGET_UPDATE, "Widget Provider enabled.  Starting timer to update widget every minute");
        scheduleUpdate(context);
        // Loads events right away so the first drawing has data instead of waiting for the first
        // alarm.
        refreshEvents(context, appWidgetId, null);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d(APPWIDGET_UPDATE, "Received intent "+intent);
        // Every broadcast, including system widget broadcasts, re-arms the 15-minute alarm. This
        // keeps the cycle running, since each alarm fires only once.
        scheduleUpdate(context);

        // The custom alarm action is handled here and not passed to super. Any other action goes
        // to AppWidgetProvider, which dispatches it to onUpdate, onEnabled and the other
        // callbacks.
        if (APPWIDGET_UPDATE.equals(intent.getAction())) {
            Log.d(APPWIDGET_UPDATE, "Clock update");
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(),ZenneLorProvider.class.getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            for (int appWidgetId : appWidgetIds) {
                WidgetDataJobService.enqueueWidgetUpdate(context, appWidgetId, 4);
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(APPWIDGET_UPDATE, "on update started");
        // Each widget is first given a blank layout and then drawn in full from the current shared
        // event list. No fetch happens here.
        for (int i = 0; i < appWidgetIds.length; i++) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_month);
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
            updateWidget(context,appWidgetManager,appWidgetIds[i]);
        }
    }
}
