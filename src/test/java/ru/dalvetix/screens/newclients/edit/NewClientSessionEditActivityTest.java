package ru.dalvetix.screens.newclients.edit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.ThreeDaysActivity;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import testing.AppTest;
import testing.TsvcMaster;
import app.api.callbacks.CustomerApi;
import ru.dalvetix.screens.newclients.edit.activity.NewClientEmployeeSelection;

public class NewClientSessionEditActivityTest extends AppTest {
    /** The booking's card, its menu, option "edit": the editor as the card starts it. */
    static NewClientSessionEditActivity openEditor(Event booking) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewClientsSessionActivity.class)
                .putExtra("event_id", booking.id);
        NewClientsSessionActivity card = Robolectric.buildActivity(NewClientsSessionActivity.class, intent).setup().get();
        settle(() -> card.progressBar.getVisibility() != View.VISIBLE);
        card.findViewById(R.id.menu).performClick();
        ShadowActivity cardShadow = Shadows.shadowOf(card);
        Intent menu = cardShadow.getNextStartedActivity();
        assertEquals(NewClientSessionMenuActivity.class.getName(), menu.getComponent().getClassName());
        // The menu's "change": the first tap shows its hint, the second picks it.
        NewClientSessionMenuActivity options = Robolectric.buildActivity(NewClientSessionMenuActivity.class, menu).setup().get();
        options.findViewById(R.id.edit).performClick();
        options.findViewById(R.id.edit).performClick();
        settle(options::isFinishing);
        cardShadow.receiveResult(menu, Shadows.shadowOf(options).getResultCode(), Shadows.shadowOf(options).getResultIntent());
        Intent edit = cardShadow.getNextStartedActivity();
        assertEquals(NewClientSessionEditActivity.class.getName(), edit.getComponent().getClassName());
        NewClientSessionEditActivity editor = Robolectric.buildActivity(NewClientSessionEditActivity.class, edit).setup().get();
        settle(() -> editor.progressBar.getVisibility() != View.VISIBLE);
        return editor;
    }

    // Job: edit an online booking from its card's menu ("edit"), change its comment and save it.
    @Test
    public void editsOnlineBookingFromItsCard() throws Exception {
        Event booking = MasterSession.booking(2, 13f);
        NewClientSessionEditActivity editor = openEditor(booking);
        ((EditText) editor.findViewById(R.id.session_comment)).setText("Please come ten minutes early");
        editor.findViewById(R.id.button_confirm).performClick();
        settle(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        Event saved = MasterSession.serverEvent(booking.id);
        assertEquals("Please come ten minutes early", saved.getComment());
        assertEquals(13f, saved.start_slot, 0f);
    }

    // Job: move an online booking to another day and hour in its editor; the card gets the booking back.
    @Test
    public void movesOnlineBookingToAnotherTime() throws Exception {
        Event booking = MasterSession.booking(3, 9f);
        NewClientSessionEditActivity editor = openEditor(booking);
        editor.findViewById(R.id.date_selection).performClick();
        ShadowActivity shadow = Shadows.shadowOf(editor);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ThreeDaysActivity.class.getName(), picker.getComponent().getClassName());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 6);
        GlobalData.getInstance().setSelectedDate(day);
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("time", 16.5f));
        editor.findViewById(R.id.button_confirm).performClick();
        settle(editor::isFinishing);
        assertEquals(booking.id, shadow.getResultIntent().getIntExtra("event_id", 0));
        Event moved = MasterSession.serverEvent(booking.id);
        assertEquals(16.5f, moved.start_slot, 0f);
        assertEquals(day.get(Calendar.DAY_OF_YEAR), dayOfYear(moved.date));
    }

    // Job: a salon gives an online booking to one of its employees in the booking's editor (only those who provide its service).
    @Test
    public void salonPicksEmployeeForBooking() throws Exception {
        MasterSession salon = MasterSession.logIn();
        TsvcMaster.employee("Анна");
        Master vera = TsvcMaster.employee("Вера", salon.service);
        TsvcMaster.reload();
        TsvcMaster.<java.util.List<Master>>ok(cb -> CustomerApi.getInstance().getEmployees(false, cb));
        Event booking = salon.book(MasterSession.inDays(2), 13f);
        NewClientSessionEditActivity editor = openEditor(booking);
        editor.findViewById(R.id.employee_add).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        NewClientEmployeeSelection picker = Robolectric.buildActivity(NewClientEmployeeSelection.class, request.intent).setup().get();
        settle(() -> picker.listView.getAdapter().getCount() == 2);
        assertEquals(2, picker.listView.getAdapter().getCount());
        picker.listView.performItemClick(null, 1, 1);
        Shadows.shadowOf(editor).receiveResult(request.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        assertEquals("Вера", ((TextView) editor.findViewById(R.id.employee_name)).getText().toString());
        editor.findViewById(R.id.button_confirm).performClick();
        settle(editor::isFinishing);
        assertEquals(vera.id, MasterSession.serverEvent(booking.id).master_id);
    }

    static int dayOfYear(java.util.Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_YEAR);
    }
}
