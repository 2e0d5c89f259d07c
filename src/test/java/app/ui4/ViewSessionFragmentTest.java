/*
 * Checks that the card of a moved session offers a way to the session it was moved to, and that
 * closing the card starts a new-client alarm check that opens no screen. The test books two
 * sessions, then marks the first as moved and the second as its replacement, both in the local
 * store and on the server through put. It opens SessionActivity in view mode on the first session,
 * clicks the first button of the state block and waits until the container's fragment holds the
 * second session. It then tears the activity down and runs NewClientAlarmService on the intent
 * that the teardown started.
 */
package app.ui4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.newclients.alarm.NewClientAlarmService;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.SessionActivity;
import testing.AppTest;
import testing.TsvcMaster;

public class ViewSessionFragmentTest extends AppTest {
    // Job: open a moved session and go on, by "actual session", to the session it was moved to.
    @Test
    public void movedSessionLeadsToActualSession() throws Exception {
        MasterSession s = MasterSession.logIn();
        // Both sessions are booked on the same day, two days ahead, and differ only in the float
        // argument.
        Event moved = s.book(MasterSession.inDays(2), 10f);
        Event actual = s.book(MasterSession.inDays(2), 15f);
        // The server and the local copy both know the first session as moved to the second.
        moved.state = Event.EventState.moved;
        moved.save();
        actual.original_event_id = moved.id;
        actual.save();
        // The server copy gets the same two changes as the local one, one field per request.
        put(moved.id, "state", "moved");
        put(actual.id, "original_event_id", moved.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("view", true).putExtra("event_id", moved.id);
        ActivityController<SessionActivity> card = Robolectric.buildActivity(SessionActivity.class, intent).setup();
        SessionActivity activity = card.get();
        ViewGroup block = activity.findViewById(R.id.view_session_state_buttons_block);
        assertEquals(activity.getString(R.string.view_session_moved_actual), ((TextView) block.getChildAt(0)).getText().toString());
        block.getChildAt(0).performClick();
        // The switch to the actual session lands after the click, so the test waits until the
        // container's fragment holds actual's id, then asserts the same thing.
        settle(() -> ((ViewSessionFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_session_container)).event.id == actual.id);
        assertEquals(actual.id, ((ViewSessionFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_session_container)).event.id);

        // Leaving the card starts NewClientAlarmService to check for a new client's alarm; none is queued, so nothing opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The full teardown is what starts the alarm-check service; the earlier clear leaves only
        // what follows it to be seen.
        card.pause().stop().destroy();
        Intent check = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewClientAlarmService.ACTION_CHECK_SHOW_NOTIFICATION, check.getAction());
        // The service is started with flags 0 and start id 1, from the captured intent.
        Robolectric.buildService(NewClientAlarmService.class, check).create().startCommand(0, 1);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Sends a one-field update of an event as {"event": {field: value}}, with Gson turning the
     * value into JSON; put(7, "state", "moved") sends {"event":{"state":"moved"}}. The request
     * goes through putEventCustomer with the current customer session key, wrapped in
     * TsvcMaster.ok.
     */
    static void put(int id, String field, Object value) throws InterruptedException {
        JsonObject event = new JsonObject();
        event.add(field, new Gson().toJsonTree(value));
        JsonObject body = new JsonObject();
        body.add("event", event);
        TsvcMaster.<Event>ok(cb -> ApiProvider.getApi().putEventCustomer(id, CustomerApi.getInstance().getSessionKey(), body, cb));
    }
}
