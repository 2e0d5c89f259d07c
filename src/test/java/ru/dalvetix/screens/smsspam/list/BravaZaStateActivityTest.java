/*
 * Checks the mailing state screen for a mailing scheduled an hour ahead. The mailing is queued
 * through SmsSender for one stored contact, then opened from the list's first row. Its send button
 * cancels it. Afterwards the stored BravaZaInProgress row, the list adapter and a two-hour jump of
 * the main looper all have to show the cancel holding, with nothing sent. A second test checks
 * that an immediate send of another mailing does not switch the screen's target.
 */
package ru.dalvetix.screens.smsspam.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.activeandroid.query.Select;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import testing.AppTest;
import testing.TsvcMaster;

public class BravaZaStateActivityTest extends AppTest {
    // Job: manage the mailing list: a mailing waiting for its time is opened from the list and cancelled; it is never sent.
    @Test
    public void cancelledWaitingMailingIsNotSent() throws Exception {
        TsvcMaster.loginWithPhone("79160000631");
        BravaZa mailing = BravaZaListActivityTest.saveMailing("Evening", "Evening offer");
        // The waiting record must exist before the list is built, so the first row shows it.
        waiting(mailing, client(7631));

        BravaZaListActivity list = Robolectric.buildActivity(BravaZaListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BravaZaListActivity.class)).setup().get();
        BravaZaStateActivity state = state(list, mailing);
        // A mailing that is only waiting has its retry button hidden.
        assertEquals(View.GONE, state.retryButton.getVisibility());
        // On this screen the send button acts as cancel; the screen finishes right away.
        state.sendButton.performClick();
        assertTrue(state.isFinishing());

        // The progress row is looked up by its "BravaZa" column, which holds the mailing id.
        BravaZaInProgress stored = new Select().from(BravaZaInProgress.class).where("BravaZa=?", mailing.id).executeSingle();
        assertEquals(BravaZaInProgress.STATE_CANCELED, stored.state);
        settle();
        assertEquals(BravaZaInProgress.STATE_CANCELED, list.adapter.progresses.get(0).state);
        // Runs the main looper two hours forward, past the one-hour dispatch time, so any
        // scheduled send would have fired by now.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.HOURS);
        stored = new Select().from(BravaZaInProgress.class).where("BravaZa=?", mailing.id).executeSingle();
        assertEquals(BravaZaInProgress.STATE_CANCELED, stored.state);
        // No contact may be marked sent after the cancel.
        assertTrue(stored.contactIdsSent.isEmpty());
    }

    // A mailing sent while another one's state is shown leaves the screen on the shown one: its cancel cancels that one.
    @Test
    public void otherMailingsProgressLeavesTheShownOne() throws Exception {
        TsvcMaster.loginWithPhone("79160000632");
        BravaZa evening = BravaZaListActivityTest.saveMailing("Evening", "Evening offer");
        BravaZa morning = BravaZaListActivityTest.saveMailing("Morning", "Morning offer");
        Contact contact = client(7632);
        waiting(evening, contact);

        BravaZaStateActivity state = state(Robolectric.buildActivity(BravaZaListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BravaZaListActivity.class)).setup().get(), evening);
        // This mailing gets no dispatch time set; it is sent to the same contact while the evening
        // mailing's screen stays open.
        SmsSender.getInstance().sendDispatch(morning, Collections.singletonList(contact));
        settle();
        // The cancel must still target the evening mailing shown on the screen, not the morning
        // one that was just sent.
        state.sendButton.performClick();

        BravaZaInProgress stored = new Select().from(BravaZaInProgress.class).where("BravaZa=?", evening.id).executeSingle();
        assertEquals(BravaZaInProgress.STATE_CANCELED, stored.state);
    }

    /** The client Olga, kept on the phone. */
    private static Contact client(int id) {
        Contact contact = new Contact();
        contact.id = id;
        contact.name = "Olga";
        // The phone number ends in the id's last two digits: 7631 gives 79161110631. Ids ending
        // 00–09 add one digit, giving a shorter number.
        contact.phone = "791611106" + id % 100;
        contact.persist();
        return contact;
    }

    /** The mailing to the client, set for an hour ahead: it waits for its time. */
    private static void waiting(BravaZa mailing, Contact contact) {
        // 3,600,000 ms is one hour after now.
        mailing.dispatchTime = new Date(System.currentTimeMillis() + 3600_000L);
        SmsSender.getInstance().sendDispatch(mailing, Collections.singletonList(contact));
    }

    /** The list's first row, the waiting mailing, opens its state. */
    private static BravaZaStateActivity state(BravaZaListActivity list, BravaZa mailing) {
        // Taps position 0 with no view; the mailing must be the list's first row, which holds for
        // the mailing saved first.
        list.listView.performItemClick(null, 0, mailing.id);
        return Robolectric.buildActivity(BravaZaStateActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
    }
}
