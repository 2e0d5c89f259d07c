/*
 * Shows the session date, start and end times and lets the user change them in other screens.
 * Tapping the date or the start opens a day view with request 2033, and tapping the end opens an
 * end-time chooser with request 2838. onActivityResult writes the returned values into the session
 * and redraws. The end text is computed from startSlot plus getRemainingAmount, not read from
 * endSlot.
 */
package app.event.sections;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import utils.AppUtils;
import app.kotlin.ViewUtils;

import events.BaseEventActivity;

import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.ThreeDaysActivity;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;
import ru.dalvetix.screens.timechoosermaster.TimeChooseMasterActivity;

public final class TimeRangeSection extends SessionEditSection {

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is RESULT_OK, so a cancelled choice changes nothing.
        if (resultCode == -1) {
            if (requestCode == 2033) {
                // The date is read from GlobalData's selected date, not from the intent, and a
                // missing "time" extra gives -1.
                getSession().date = GlobalData.getInstance().getSelectedDate();
                getSession().startSlot = intent.getExtras().getFloat("time", -1.0f);
                updateTimeFields();
            }
            if (requestCode == 2838) {
                // The end is clamped so it is never earlier than the start; a missing extra reads
                // as 0 and so also becomes the start. Example: a start of 10.5 and a returned 9.0
                // store 10.5.
                getSession().endSlot = Math.max(getSession().startSlot, intent.getExtras().getFloat("time"));
                updateTimeFields();
            }
        }
    }

    @Override
    public final void bind(BaseEventActivity baseEventActivity, View view) {
        this.view = view;
        this.activity = baseEventActivity;
        ViewUtils.applyTypeface(null, this.dateTitle = (TextView) findView(R.id.date_title));
        this.dateSelection = (TextView) findView(R.id.date_selection);
        this.startSelection = (TextView) findView(R.id.event_start_selection);
        TextView textView = this.endSelection = (TextView) findView(R.id.event_end_selection);
        ViewUtils.applyTypeface(null, this.dateSelection, this.startSelection, textView);
    }

    public final void updateTimeFields() {
        // Without a date, all three fields are blanked even if times are set.
        if (getSession().date != null) {
            (this.dateSelection).setText(AppUtils.formatDate(getSession().date));
            (this.startSelection).setText(AppUtils.formatTime(getSession().startSlot));
            (this.endSelection).setText(AppUtils.formatTime(getSession().startSlot + getSession().getRemainingAmount()));

        } else {
            (this.dateSelection).setText("");
            (this.startSelection).setText("");
            (this.endSelection).setText("");
        }
    }

    @Override
    public void onEventReady(final Event event) {
        // The event is kept for the click handlers, which read its id and contact id when tapped,
        // so event.contact must be non-null then.
        this.event = event;
        updateTimeFields();
        View.OnClickListener sectionClicker = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session date is copied into GlobalData's selected date before the day view
                // starts; without a date, the shared selection keeps its earlier value.
                if (getSession().date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(getSession().date);
                    GlobalData.getInstance().setSelectedDate(calendar);
                }
                Intent intent = new Intent((NewClientSessionEditActivity) activity, ThreeDaysActivity.class);
                intent.putExtra("contact_id", TimeRangeSection.this.event.contact.id);
                intent.putExtra("event_id", TimeRangeSection.this.event.id);
                intent.putExtra("services", getSession().services);
                intent.putExtra("duration", getSession().getRemainingAmount());
                activity.startActivityForResult(intent, 2033);
            }
        };
        (this.dateSelection).setOnClickListener(sectionClicker);
        (this.startSelection).setOnClickListener(sectionClicker);
        (this.endSelection).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The end chooser receives the start, the remaining duration and the date,
                        // with cut_overlapping_slots set to true; its returned time becomes
                        // endSlot in onActivityResult.
                        ComponentActivity componentActivity = activity;
                        int eventId = event.id;
                        int contactId = event.contact.id;
                        float startSlot = getSession().startSlot;
                        float remainingAmount = getSession().getRemainingAmount();
                        Date date = getSession().date;
                        int defaultIndex = TimeChooseMasterActivity.DEFAULT_INDEX;
                        Intent intent = new Intent(componentActivity, TimeChooseMasterActivity.class);
                        intent.putExtra("start_time", startSlot);
                        intent.putExtra("duration", remainingAmount);
                        intent.putExtra("contact_id", contactId);
                        intent.putExtra("event_id", eventId);
                        intent.putExtra("date", date);
                        intent.putExtra("cut_overlapping_slots", true);
                        componentActivity.startActivityForResult(intent, 2838);
                    }
                });
    }

    /**
     * Assigned in bind, which must run before onEventReady or updateTimeFields.
     */
    public TextView dateSelection;
    public TextView dateTitle;
    public TextView startSelection;
    public TextView endSelection;
    public Event event;
}
