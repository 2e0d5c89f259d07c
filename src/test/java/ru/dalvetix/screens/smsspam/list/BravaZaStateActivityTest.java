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
        mailing.dispatchTime = new Date(System.currentTimeMillis() + 3600_000L);
        Contact contact = new Contact();
        contact.id = 7631;
        contact.name = "Olga";
        contact.phone = "79161110631";
        contact.persist();
        SmsSender.getInstance().sendDispatch(mailing, Collections.singletonList(contact));

        BravaZaListActivity list = Robolectric.buildActivity(BravaZaListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BravaZaListActivity.class)).setup().get();
        list.listView.performItemClick(null, 0, mailing.id);
        Intent opened = Shadows.shadowOf(list).getNextStartedActivity();
        BravaZaStateActivity state = Robolectric.buildActivity(BravaZaStateActivity.class, opened).setup().get();
        assertEquals(View.GONE, state.retryButton.getVisibility());
        state.sendButton.performClick();
        assertTrue(state.isFinishing());

        BravaZaInProgress stored = new Select().from(BravaZaInProgress.class).where("BravaZa=?", mailing.id).executeSingle();
        assertEquals(BravaZaInProgress.STATE_CANCELED, stored.state);
        settle();
        assertEquals(BravaZaInProgress.STATE_CANCELED, list.adapter.progresses.get(0).state);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.HOURS);
        stored = new Select().from(BravaZaInProgress.class).where("BravaZa=?", mailing.id).executeSingle();
        assertEquals(BravaZaInProgress.STATE_CANCELED, stored.state);
        assertTrue(stored.contactIdsSent.isEmpty());
    }
}
