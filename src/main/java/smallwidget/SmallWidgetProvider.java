/*
 * Builds the home-screen mini widget from the first entry of the event list that
 * WidgetDataJobService holds, showing today's date, that event's date, slot and contact or
 * description, or a no-events text. onUpdate and a custom update broadcast only queue type 2 jobs
 * per widget id with WidgetDataJobService. updateWidget is then called to draw once the data is
 * loaded, and it reads the shared static list at that moment.
 */
package smallwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

import app.launch.LaunchActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;

import util.DateUtil;

import widget.AgendaWidgetService;
import widget.WidgetDataJobService;

/**
 * The mini widget: the next session of the week that WidgetDataJobService loaded.
 */
public final class SmallWidgetProvider extends AppWidgetProvider {

    /**
     * Shows the first of WidgetDataJobService.events (sorted by time), or that there is none.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // A fresh RemoteViews each time, so every view the layout needs is set again in both
        // branches.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_small);
        Calendar calendar = Calendar.getInstance();
        views.setTextViewText(R.id.date, DateUtil.formatDate(calendar.getTime()));
        // The list is read without copying; an empty list means the no-events branch.
        Event next = WidgetDataJobService.events.isEmpty() ? null : (Event) WidgetDataJobService.events.get(0);
        Intent open;
        if (next == null) {
            views.setTextViewText(R.id.who, context.getString(R.string.appwidget_no_events));
            // The time row is hidden here and made visible again in the other branch, so a widget
            // never keeps a stale time.
            views.setViewVisibility(R.id.when, View.GONE);
            open = new Intent(context, LaunchActivity.class);
        } else {
            views.setViewVisibility(R.id.when, View.VISIBLE);
            views.setTextViewText(R.id.when, DateUtil.formatDate(next.date) + " " + DateUtil.formatSlot(next.start_slot));
            // A session with a contact shows the contact's name; one without shows its description
            // instead.
            views.setTextViewText(R.id.who, next.contact != null ? next.contact.getName() : next.getDescription());
            open = AgendaWidgetService.createEventIntent(context, next.id);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras, so the header always opens the latest target.
        views.setOnClickPendingIntent(R.id.header, PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This broadcast refreshes every placed instance of this provider, found through its
        // component name.
        if ("ru.dalvetix.appwidget.small.APPWIDGET_UPDATE".equals(intent.getAction())) {
            int[] ids = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, SmallWidgetProvider.class));
            for (int widgetId : ids) {
                // Type 2 routes to updateWidget in WidgetUpdateTask once the events are loaded.
                WidgetDataJobService.enqueueWidgetUpdate(context, widgetId, 2);
            }
        } else {
            // Every other action goes to AppWidgetProvider, which routes the standard widget
            // broadcasts to onUpdate and the other callbacks.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Nothing is drawn here; each id only gets a queued job.
        for (int widgetId : appWidgetIds) {
            WidgetDataJobService.enqueueWidgetUpdate(context, widgetId, 2);
        }
    }
}
