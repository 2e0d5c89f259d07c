/*
 * Opens a calendar day when the horizontal date picker is clicked, choosing whose schedule to show
 * from the masters selection loaded through EmployeeSelector. With no selection, the current
 * master's day opens. If the first selected master differs from the current master, opening is
 * deferred to a pending action handed to a permission request. A single selection that matches the
 * current master opens directly.
 */
package ru.dalvetix.view;

import android.view.View;

import employee2.EmployeeSelector;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import app.ui4.CalendarDayFragment.DatePickerFragmentListener;

public final class DatePickerClickListener implements View.OnClickListener {

    public final HorizontalDatePicker picker;

    public DatePickerClickListener(HorizontalDatePicker horizontalDatePicker) {
        picker = horizontalDatePicker;
    }

    @Override
    public void onClick(View view) {
        // With no listener on the picker, the click is ignored.
        if (picker.listener != null) {
            Date date = picker.date;
            // The cast assumes the picker's listener is the calendar fragment's listener; any
            // other type throws ClassCastException.
            final DatePickerFragmentListener listener = (DatePickerFragmentListener) picker.listener;
            final ArrayList<Master> selectedMasters = EmployeeSelector.loadSelectedMasters(listener.fragment.getActivity(), true);
            if (selectedMasters.isEmpty()) {
                listener.fragment.activityResultHelper.openDay(date, GlobalData.getInstance().getCurrentMaster());
            } else {
                if (selectedMasters.get(0).id != GlobalData.getInstance().getCurrentMaster().id) {
                    listener.fragment.requestPermission("can_be_employer", new androidx.emoji2.text.PendingAction(listener, selectedMasters, date, 2), null);
                    return;
                }
                // Reached only when the first selected master is the current one, and with two or
                // more selected nothing opens here.
                if (selectedMasters.size() != 1) {
                    return;
                }
                listener.fragment.activityResultHelper.openDay(date, selectedMasters.get(0));
            }
        }
    }
}
