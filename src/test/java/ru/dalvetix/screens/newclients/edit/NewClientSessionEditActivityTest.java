/*
 * Robolectric tests that follow one online booking from the new client's booking form, through the
 * master's day view, card and menu, into the edit screen, and then check the server's copy of the
 * event. The public helpers chain together. clientBooksNewMaster creates the booking and switches
 * accounts, openCard finds its row, and openEditor goes on through the card's menu. Each test must
 * call clientBooksNewMaster before openEditor with the same day and hour. The local store keeps
 * sessions from earlier tests, so the four tests use the distinct pairs 2/12, 3/13, 4/14 and 5/15.
 */
package ru.dalvetix.screens.newclients.edit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.chip.ChipView;
import com.google.android.material.chip.ChipGroup;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.MasterSession;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.ThreeDaysActivity;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import ru.dalvetix.screens.newclients.menu.NewClientSessionMenuActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;
import app.api.callbacks.CustomerApiTest;
import app.sessions.FutureSessionsFragmentTest;
import app.ui4.CalendarFragmentTest;
import app.ui4.SessionEditFragmentTest;
import testing.AppTest;
import testing.SignedInCustomer;
import testing.TsvcMaster;
import app.api.callbacks.CustomerApi;
import ru.dalvetix.screens.newclients.edit.activity.NewClientEmployeeSelection;

public class NewClientSessionEditActivityTest extends AppTest {
    /**
     * A new client books a first session with a new master on its first free slot (the hour, days ahead), answering
     * "yes, new master"; the master signs in again. Each test books its own day and hour: the local store keeps earlier
     * tests' sessions, and the day view shows one row a slot.
     */
    public static void clientBooksNewMaster(int daysAhead, int hour) throws Exception {
        // The nickname is unique per call because it takes the low nine digits of nanoTime; for
        // example, 12,345,678,901,234 becomes "fresh678901234". The same nickname later builds the
        // sign-in email.
        String nickname = "fresh" + System.nanoTime() % 1_000_000_000L;
        // The booking helper takes the start as the hour times four, so hour 12 is passed as 48.
        // The saved event later reports start_slot 12.
        EditSessionCustomerActivity form = SignedInCustomer.newClientOpensBooking(nickname, "Haircut", "1500", daysAhead, hour * 4);
        form.findViewById(R.id.confirm_button).performClick();
        AlertDialog question = FutureSessionsFragmentTest.latestAlert(null);
        // The positive answer is the "yes, new master" reply to the first question.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second dialog follows the first, and its positive button must also be pressed before
        // the form can finish.
        FutureSessionsFragmentTest.latestAlert(question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the form to finish makes sure the booking has been submitted before the
        // account is switched below.
        settle(form::isFinishing);
        CustomerApi.getInstance().logout();
        CustomerApiTest.signIn(nickname + "@example.com", "secret1");
        // The master's data is reloaded after the sign-in, so openCard reads the calendar with the
        // signed-in account.
        TsvcMaster.reload();
    }

    /** The master opens the booking from its row in the calendar's day view, which hands it on to the new client's card. */
    public static NewClientsSessionActivity openCard(int daysAhead, int hour) throws Exception {
        // The day row is matched by its label, which is the hour, ":00" and two spaces; hour 12
        // gives "12:00  ". The tap yields the intent that starts SessionActivity.
        Intent view = CalendarFragmentTest.tapDayRow(SessionEditFragmentTest.day(daysAhead), hour + ":00  ");
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class, view).setup().get();
        // SessionActivity only passes the booking on: once it finishes, its next started activity
        // must be the new client's card.
        settle(session::isFinishing);
        Intent intent = Shadows.shadowOf(session).getNextStartedActivity();
        assertEquals(NewClientsSessionActivity.class.getName(), intent.getComponent().getClassName());
        NewClientsSessionActivity card = Robolectric.buildActivity(NewClientsSessionActivity.class, intent).setup().get();
        // Callers use the card's menu, so the helper waits until the card's controller has loaded
        // the event.
        settle(() -> card.sessionController.event != null);
        return card;
    }

    /** The same; its menu, "edit". */
    static NewClientSessionEditActivity openEditor(int daysAhead, int hour) throws Exception {
        NewClientsSessionActivity card = openCard(daysAhead, hour);
        card.findViewById(R.id.menu).performClick();
        ShadowActivity cardShadow = Shadows.shadowOf(card);
        Intent menu = cardShadow.getNextStartedActivity();
        assertEquals(NewClientSessionMenuActivity.class.getName(), menu.getComponent().getClassName());
        // The menu's "change": the first tap shows its hint, the second picks it.
        NewClientSessionMenuActivity options = Robolectric.buildActivity(NewClientSessionMenuActivity.class, menu).setup().get();
        options.findViewById(R.id.edit).performClick();
        options.findViewById(R.id.edit).performClick();
        settle(options::isFinishing);
        // The options screen's result is passed back to the card by hand, and that result makes
        // the card start the editor.
        cardShadow.receiveResult(menu, Shadows.shadowOf(options).getResultCode(), Shadows.shadowOf(options).getResultIntent());
        Intent edit = cardShadow.getNextStartedActivity();
        assertEquals(NewClientSessionEditActivity.class.getName(), edit.getComponent().getClassName());
        NewClientSessionEditActivity editor = Robolectric.buildActivity(NewClientSessionEditActivity.class, edit).setup().get();
        // The editor is returned only after its progress bar is hidden, so callers find its fields
        // filled.
        settle(() -> editor.progressBar.getVisibility() != View.VISIBLE);
        return editor;
    }

    // Job: edit an online booking from its card's menu ("edit"), change its comment and save it.
    @Test
    public void editsOnlineBookingFromItsCard() throws Exception {
        clientBooksNewMaster(2, 12);
        NewClientSessionEditActivity editor = openEditor(2, 12);
        // The event id comes from the editor's own intent (0 if absent) and is later used to read
        // the server's copy.
        int booking = editor.getIntent().getIntExtra("event_id", 0);
        ((EditText) editor.findViewById(R.id.session_comment)).setText("Please come ten minutes early");
        editor.findViewById(R.id.button_confirm).performClick();
        settle(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        Event saved = MasterSession.serverEvent(booking);
        assertEquals("Please come ten minutes early", saved.getComment());
        // Only the comment was changed, so the start slot must still be the booked hour, 12.
        assertEquals(12f, saved.start_slot, 0f);
    }

    // Job: move an online booking to another day and hour in its editor; the card gets the booking back.
    @Test
    public void movesOnlineBookingToAnotherTime() throws Exception {
        clientBooksNewMaster(3, 13);
        NewClientSessionEditActivity editor = openEditor(3, 13);
        int booking = editor.getIntent().getIntExtra("event_id", 0);
        editor.findViewById(R.id.date_selection).performClick();
        ShadowActivity shadow = Shadows.shadowOf(editor);
        // The picker activity is never built. The test simulates its outcome instead.
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ThreeDaysActivity.class.getName(), picker.getComponent().getClassName());
        Calendar day = Calendar.getInstance();
        // The new day is six days from today, away from the booked day, which is three days ahead.
        day.add(Calendar.DAY_OF_MONTH, 6);
        // The day travels through the shared selected date, not the result intent, so it is set
        // before the result is delivered.
        GlobalData.getInstance().setSelectedDate(day);
        // The result carries only the time, 16.5, which the saved event must show as its
        // start_slot.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("time", 16.5f));
        editor.findViewById(R.id.button_confirm).performClick();
        settle(editor::isFinishing);
        // The editor's result hands the same event id back to the card.
        assertEquals(booking, shadow.getResultIntent().getIntExtra("event_id", 0));
        Event moved = MasterSession.serverEvent(booking);
        assertEquals(16.5f, moved.start_slot, 0f);
        // Only the day of the year is compared, using the dayOfYear helper below.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), dayOfYear(moved.date));
    }

    // Job: a salon gives an online booking to one of its employees in the booking's editor (only those who provide its service).
    @Test
    public void salonPicksEmployeeForBooking() throws Exception {
        clientBooksNewMaster(4, 14);
        // The first service of the reloaded master is given to one employee only.
        ru.dalvetix.model.Service haircut = TsvcMaster.reload().getServices().get(0);
        // This employee has no services and acts as a contrast to the next one.
        TsvcMaster.employee("Анна");
        Master vera = TsvcMaster.employee("Вера", haircut);
        TsvcMaster.reload();
        // The employee list is fetched through the API, and the call must succeed before the
        // editor opens.
        TsvcMaster.<java.util.List<Master>>ok(cb -> CustomerApi.getInstance().getEmployees(false, cb));
        NewClientSessionEditActivity editor = openEditor(4, 14);
        int booking = editor.getIntent().getIntExtra("event_id", 0);
        editor.findViewById(R.id.employee_add).performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        NewClientEmployeeSelection picker = Robolectric.buildActivity(NewClientEmployeeSelection.class, request.intent).setup().get();
        // The picker's list is filled asynchronously, so the test waits until it shows two rows.
        settle(() -> picker.listView.getAdapter().getCount() == 2);
        assertEquals(2, picker.listView.getAdapter().getCount());
        // Position 1 (with id 1) is the second row, which the next assertion expects to be the
        // employee who has the service.
        picker.listView.performItemClick(null, 1, 1);
        // The picker's result is delivered by hand, and the editor shows the chosen name at once.
        Shadows.shadowOf(editor).receiveResult(request.intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        assertEquals("Вера", ((TextView) editor.findViewById(R.id.employee_name)).getText().toString());
        editor.findViewById(R.id.button_confirm).performClick();
        settle(editor::isFinishing);
        // The saved booking's master_id must become the chosen employee's id.
        assertEquals(vera.id, MasterSession.serverEvent(booking).master_id);
    }

    // Job: stock used in an online booking: after one write-off is removed, the next one added is removed by its
    // own close icon, and the other stays.
    @Test
    public void removesTheWriteOffTapped() throws Exception {
        clientBooksNewMaster(5, 15);
        // Premium status is set on the backend and then reloaded in the app before the stock
        // section is used.
        backend().setPremium(GlobalData.getInstance().getMaster().email, true);
        TsvcMaster.loadPaidStatus();
        StockItem gel = TsvcMaster.stockItem("Gel polish");
        // An income of 10 units at 500 gives the single stock item a quantity that the write-offs
        // below can draw on.
        TsvcMaster.<MovementItem>ok(cb -> CustomerApi.getInstance().saveStockMovement(
                MovementItem.OperationType.income, gel.id, 10, new BigDecimal("500"), "", null, null, null, cb));
        NewClientSessionEditActivity editor = openEditor(5, 15);
        // The sequence runs as follows: quantities 1 and 2 are written off, 1 is removed, 3 is
        // added and then removed. This leaves only the chip for 2.
        writeOff(editor, 1);
        writeOff(editor, 2);
        chip(editor, 1).getImageRight().performClick();
        writeOff(editor, 3);
        chip(editor, 3).getImageRight().performClick();
        ChipGroup chips = editor.findViewById(R.id.stock_group);
        // Three children are expected in the group after the removals, with the quantity-2 chip
        // first.
        assertEquals(3, chips.getChildCount());
        assertEquals(chip(editor, 2), chips.getChildAt(0));
    }

    /** The stock section's add: a write-off of the quantity of the one item in stock. */
    private static void writeOff(NewClientSessionEditActivity editor, int quantity) throws Exception {
        View empty = editor.findViewById(R.id.stock_add_empty);
        (empty.getVisibility() == View.VISIBLE ? empty : editor.findViewById(R.id.stock_add)).performClick();
        // Item 1 of the dialog that opens is the choice that leads to stock selection.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity shadow = Shadows.shadowOf(editor);
        ShadowActivity.IntentForResult choosing = shadow.getNextStartedActivityForResult();
        StockSelectionActivity selection = Robolectric.buildActivity(StockSelectionActivity.class, choosing.intent).setup().get();
        // The adapter is set asynchronously, so the test waits for it before clicking.
        settle(() -> selection.listView.getAdapter() != null);
        // Row 0 is the only stock item, the gel polish created by the test.
        selection.listView.performItemClick(null, 0, 0);
        shadow.receiveResult(choosing.intent, Shadows.shadowOf(selection).getResultCode(), Shadows.shadowOf(selection).getResultIntent());
        ShadowActivity.IntentForResult counting = shadow.getNextStartedActivityForResult();
        StockSessionOperationActivity operation = Robolectric.buildActivity(StockSessionOperationActivity.class, counting.intent).setup().get();
        ((TextView) operation.findViewById(R.id.movement_number)).setText(Integer.toString(quantity));
        Shadows.shadowOf(operation).clickMenuItem(R.id.action_stock_accept);
        // RESULT_OK is passed explicitly, together with the operation's result intent, to the
        // editor.
        shadow.receiveResult(counting.intent, Activity.RESULT_OK, Shadows.shadowOf(operation).getResultIntent());
    }

    /** The stock section's chip of the write-off of the quantity. */
    private static ChipView chip(NewClientSessionEditActivity editor, int quantity) {
        ChipGroup chips = editor.findViewById(R.id.stock_group);
        // The label is the write-off string, a space, the quantity, and " Gel polish". For
        // example, quantity 2 gives "<write-off text> 2 Gel polish".
        String label = editor.getString(R.string.store_details_write_off) + " " + quantity + " Gel polish";
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Children that are not ChipView are skipped, so other views in the group never match.
            if (chips.getChildAt(i) instanceof ChipView
                    && ((ChipView) chips.getChildAt(i)).getTextView().getText().toString().equals(label)) {
                return (ChipView) chips.getChildAt(i);
            }
        }
        // The method returns null when no chip carries the label.
        return null;
    }

    /**
     * The date is read through a default-locale, default-zone Calendar, and the method returns its
     * day of the year.
     */
    static int dayOfYear(java.util.Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_YEAR);
    }
}
