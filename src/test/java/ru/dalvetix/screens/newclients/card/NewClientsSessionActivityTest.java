package ru.dalvetix.screens.newclients.card;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.newclients.reject.NewClientSessionRejectActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyReasonDialogActivity;
import testing.AppTest;

public class NewClientsSessionActivityTest extends AppTest {
    static Event serverEvent(int id) throws InterruptedException {
        AtomicReference<Object> box = new AtomicReference<>();
        CustomerApi.getInstance().getEvent(id, MasterSession.into(box));
        settle(() -> box.get() != null);
        return (Event) box.get();
    }

    // Job: accept an online booking from its card.
    @Test
    public void acceptsOnlineBooking() throws Exception {
        MasterSession s = MasterSession.logIn(AppTest::settle);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        Event booking = s.book(AppTest::settle, day.getTime(), 11f);
        assertEquals(Event.EventState.waiting, booking.state);
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                NewClientsSessionActivity.class)).putExtra("event_id", booking.id);
        NewClientsSessionActivity activity = Robolectric.buildActivity(NewClientsSessionActivity.class, intent).setup().get();
        settle(() -> activity.progressBar.getVisibility() != android.view.View.VISIBLE);
        activity.findViewById(R.id.button_confirm).performClick();
        settle(() -> activity.sessionController.event != null && activity.sessionController.event.isApproved());
        assertEquals(Event.EventState.accepted, serverEvent(booking.id).state);
    }

    // Job: reject an online booking with a reason picked from the list and a comment.
    @Test
    public void rejectsOnlineBookingWithReason() throws Exception {
        MasterSession s = MasterSession.logIn(AppTest::settle);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        Event booking = s.book(AppTest::settle, day.getTime(), 15f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewClientSessionRejectActivity.class)
                .putExtra("event_id", booking.id);
        NewClientSessionRejectActivity activity = Robolectric.buildActivity(NewClientSessionRejectActivity.class, intent).setup().get();
        settle(() -> activity.progressBar.getVisibility() != View.VISIBLE);
        activity.findViewById(R.id.reason).performClick();
        settle(() -> reasons(activity) != null && reasons(activity).getChildCount() > 1);
        TextView reason = (TextView) reasons(activity).getChildAt(1);
        String picked = reason.getText().toString();
        reason.performClick();
        settle();
        ((EditText) activity.findViewById(R.id.session_comment)).setText("Fully booked that day");
        activity.findViewById(R.id.button_confirm).performClick();
        settle(() -> activity.isFinishing());
        Event rejected = serverEvent(booking.id);
        assertEquals(Event.EventState.rejected, rejected.state);
        assertEquals(picked, rejected.getComment());
    }

    // Rule: a booking is not rejected before a reason is picked; the warning screen opens instead.
    @Test
    public void rejectWithoutReasonIsRefused() throws Exception {
        MasterSession s = MasterSession.logIn(AppTest::settle);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 4);
        Event booking = s.book(AppTest::settle, day.getTime(), 9f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewClientSessionRejectActivity.class)
                .putExtra("event_id", booking.id);
        NewClientSessionRejectActivity activity = Robolectric.buildActivity(NewClientSessionRejectActivity.class, intent).setup().get();
        settle(() -> activity.progressBar.getVisibility() != View.VISIBLE);
        ((EditText) activity.findViewById(R.id.session_comment)).setText("Fully booked that day");
        activity.findViewById(R.id.button_confirm).performClick();
        settle();
        assertEquals(EmptyReasonDialogActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Event.EventState.waiting, serverEvent(booking.id).state);
    }

    static ViewGroup reasons(NewClientSessionRejectActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("reject_reason_dialog");
        return dialog == null || dialog.getView() == null ? null : (ViewGroup) dialog.getView().findViewById(R.id.reason_container);
    }
}
