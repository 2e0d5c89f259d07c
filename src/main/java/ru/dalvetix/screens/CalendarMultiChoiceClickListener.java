/*
 * Opens a multi-choice dialog for picking the calendars to read events from, then saves the ids of
 * the picked calendars. The list is the owner activity's calendars, filtered through
 * ActivityResultAction using the calendar found in items. A row starts checked when an entry from
 * filterSelectedCalendars has the same id. The dialog updates the checked array as rows are
 * ticked, and the positive-button handler turns the checked rows into a comma-joined id list in
 * salon_preferences and a comma-and-space-joined name list on screen.
 */
package ru.dalvetix.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import actions.ActivityResultAction;

import gcalendar.CalendarRepository;

import app.ui5.BooleanChoiceListener;

import app.calendar.sync.GoogleCalendarSync;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.client.R;

public final class CalendarMultiChoiceClickListener implements View.OnClickListener {
    public final GoogleCalendarSyncActivity.SyncAdapter owner;
    public final ArrayList items;

    public CalendarMultiChoiceClickListener(GoogleCalendarSyncActivity.SyncAdapter owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        CalendarRepository.CalendarItem calendar = GoogleCalendarSyncActivity.findToCalendar(items);
        ArrayList calendars = AppUtils.filter(owner.activity.calendars, new ActivityResultAction(calendar, 18));
        Iterable selected = GoogleCalendarSyncActivity.filterSelectedCalendars(calendars);
        // One flag per row, in the same order as calendars, so index i ties a row to
        // calendars.get(i).
        final boolean[] checked = new boolean[calendars.size()];
        // From here on, items means the row labels and hides the field of the same name.
        String[] items = new String[calendars.size()];
        for (int i = 0; i < calendars.size(); i++) {
            CalendarRepository.CalendarItem item = (CalendarRepository.CalendarItem) calendars.get(i);
            items[i] = item.toString();
            Object s = null;
            // Matching is by id, so a selected entry counts even when it is a different object
            // from the row's calendar.
            for (Object candidate : selected) {
                if (((CalendarRepository.CalendarItem) candidate).id.equals(item.id)) {
                    s = candidate;
                    break;
                }
            }
            checked[i] = s != null;
        }
        new AlertDialog.Builder(owner.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.calendar_sync_from_calendar)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.btn_custom, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checked rows become the calendars whose events are read.
                        ArrayList<String> ids = new ArrayList<>();
                        ArrayList<String> names = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                ids.add(((CalendarRepository.CalendarItem) calendars.get(i)).id);
                                names.add(((CalendarRepository.CalendarItem) calendars.get(i)).name);
                            }
                        }
                        // commit writes synchronously; with checked ids a and b, the stored value
                        // is "a,b".
                        owner.activity.getSharedPreferences("salon_preferences", 0).edit()
                                .putString(GoogleCalendarSyncActivity.prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_FROM_CALENDARS"), AppUtils.join(ids, ",")).commit();
                        owner.activity.fromCalendadsView.setText(AppUtils.join(names, ", "));
                    }
                })
                .setMultiChoiceItems(items, checked, new BooleanChoiceListener(checked))
                .show();
    }
}
