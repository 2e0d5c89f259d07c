/*
 * Handles the server reply to creating a session. On success it stores the returned event in the
 * SessionEditFragment and sets the day view's scroll offset to the event's start. If the fragment
 * is still added, it also shows a toast, records a tracking event, reports RESULT_OK and passes
 * the event to stockMovements. On failure it hands the error to the shared API error handler. Both
 * paths clear requestInProgress.
 */
package app.ui4;

import android.app.Activity;
import android.widget.Toast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import config.AppConfig;
import app.api.callbacks.CustomerApi;
import tasks.ReminderRunnable;
import o4.c;
import catalogue.search.ArrayUtils;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;

public final class EventCreateCallback2 implements Callback {

    public final SessionEditFragment fragment;

    public EventCreateCallback2(SessionEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(Object eventObj, Response response) {
        Event event = (Event) eventObj;
        fragment.requestInProgress = false;
        fragment.event = event;
        c.b().f(new ArrayUtils());
        if (fragment.getActivity() != null) {
            // The offset is (start_slot - 1) times the row height times 4. With start_slot 3 and a
            // 20 px row, (3 - 1) x 20 x 4 = 160 px. A start_slot below 1 gives a negative value,
            // which is clamped to 0.
            int startPositionInDay = (int) ((fragment.event.start_slot - 1.0F) *
                    fragment.getResources().getDimensionPixelSize(
                            R.dimen.calendar_day_timeline_time_item_height) * 4.0F);
            if (startPositionInDay < 0) {
                startPositionInDay = 0;
            }
            GlobalData.getInstance().setDayScrollOffset(startPositionInDay);
        }
        // The feedback steps also require isAdded, because the fragment may still hold an activity
        // reference after leaving it.
        if (fragment.getActivity() != null && fragment.isAdded()) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources()
                    .getString(R.string.edit_session_toast_create), Toast.LENGTH_LONG).show();
            AppConfig.Events.AddAppointment.track();
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.stockMovements.process(fragment.event
                    , new ReminderRunnable(this, 14));
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        fragment.requestInProgress = false;
        CustomerApi.getInstance().handleError(error, true);
    }
}
