/*
 * Opens a single-choice dialog for picking the calendar that sessions are written to. The rows are
 * the owner activity's calendars in list order, so a row index is also an index into that list.
 * The preselected row is the calendar whose id matches item. That index is stored in
 * owner.activity.requestCode, which the positive handler later reads to save the chosen id under
 * the sync-to preference and to show the calendar's name.
 */
package ru.dalvetix.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import gcalendar.CalendarRepository;

import app.handlers2.SalonCallbacks;

import listeners.DeleteConfirmListener;

import app.calendar.sync.GoogleCalendarSync;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.dalvetix.client.R;

public final class CalendarPickerClickListener implements View.OnClickListener {
    public final GoogleCalendarSyncActivity.SyncAdapter owner;
    public final CalendarRepository.CalendarItem item;

    public CalendarPickerClickListener(GoogleCalendarSyncActivity.SyncAdapter owner, CalendarRepository.CalendarItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        String[] items = new String[owner.activity.calendars.size()];
        // Labels come from toString, in list order.
        for (int i = 0; i < owner.activity.calendars.size(); i++) items[i] = owner.activity.calendars.get(i).toString();
        ArrayList<CalendarRepository.CalendarItem> calendars = owner.activity.calendars;
        CalendarRepository.CalendarItem current = null;
        if (calendars != null) {
            Iterator<CalendarRepository.CalendarItem> iterator = calendars.iterator();
            while (iterator.hasNext()) {
                CalendarRepository.CalendarItem candidate = iterator.next();
                // Matches by id rather than by object, so a calendar with an equal id from a
                // freshly loaded list still counts.
                if (candidate.id.equals(item.id)) {
                    current = candidate;
                    break;
                }
            }
        }
        int cusomItemIdx = calendars.indexOf(current);
        // When no calendar has the item's id, falls back to the first one matching
        // SalonCallbacks.enabledFilter (the primary calendar). If that also finds none, the index
        // is -1 and no row is preselected.
        if (cusomItemIdx < 0) {
            cusomItemIdx = owner.activity.calendars.indexOf(AppUtils.find(owner.activity.calendars, SalonCallbacks.enabledFilter));
        }
        // The activity's requestCode field holds the current choice while the dialog is open; with
        // calendars [A, B, C] and item matching B, it starts at 1.
        owner.activity.requestCode = cusomItemIdx;
        new AlertDialog.Builder(owner.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.calendar_sync_to_calendar)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.btn_custom, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen row becomes the calendar that sessions are written to.
                        if (owner.activity.requestCode >= 0) {
                            CalendarRepository.CalendarItem chosen = owner.activity.calendars.get(owner.activity.requestCode);
                            owner.activity.getSharedPreferences("salon_preferences", 0).edit()
                                    .putString(GoogleCalendarSyncActivity.prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_TO_CALENDAR"), chosen.id).commit();
                            owner.activity.toCalendarView.setText(chosen.name);
                        }
                    }
                })
                .setSingleChoiceItems(items, cusomItemIdx, new DeleteConfirmListener(this, 2))
                .show();
    }
}
