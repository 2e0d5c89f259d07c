/*
 * Reacts to a long press on a calendar day: when the current employer is the current user, it
 * opens that day for the employer through the owner's contactRefresher; otherwise it requests the
 * can_be_employer permission first.
 */
package app.ui4;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

import ru.dalvetix.model.GlobalData;

public final class DateSelectListener implements CalendarPickerView.OnDateLongClickListener {
    public final CalendarFragment2 owner;

    public DateSelectListener(CalendarFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onDateLongClick(final Date date) {
        // On a mismatch the action is handed to a runnable built from this listener, the date and
        // the code 6.
        if (GlobalData.getInstance().getCurrentEmployer().id != GlobalData.getInstance().getCurrentUser().getId()) {
            owner.requestPermission("can_be_employer",
                    new com.google.firebase.crashlytics.internal.common.DispatchPairRunnable(this, date, 6), null);
            return;
        }

        owner.contactRefresher.openDay(date, GlobalData.getInstance().getCurrentEmployer());
    }
}
