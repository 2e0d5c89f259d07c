/*
 * Drives the mailing-list screen through Robolectric against saved mailings. The static helpers
 * save a mailing through the customer API, open the list from the settings fragment's mailings
 * row, and open the editor from the list's add action. The state-screen test in this package
 * reuses these helpers. Each test follows one chain: save data, open the list, inspect freshly
 * built rows, tap one and check the intent it started.
 */
package ru.dalvetix.screens.smsspam.list;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.api.callbacks.CustomerApi;
import app.sms.BravaZaHolder;
import ru.dalvetix.client.R;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import sms.settings.SmsSettingsFragmentTest;
import testing.AppTest;
import testing.TsvcMaster;

public class BravaZaListActivityTest extends AppTest {
    /**
     * Saves through CustomerApi and returns what TsvcMaster.ok yields for the call; callers use
     * that object's id for item clicks and for progress records.
     */
    static BravaZa saveMailing(String name, String body) throws Exception {
        BravaZa mailing = new BravaZa();
        mailing.name = name;
        mailing.body = body;
        return TsvcMaster.<BravaZa>ok(cb -> CustomerApi.getInstance().saveBravaZa(mailing, cb));
    }

    /** Settings' mailings row (SmsSettingsFragmentTest.settings) opens the mailing list. */
    static BravaZaListActivity open(Fragment settings) {
        // The started activity is built from the captured intent rather than a new one, so any
        // extras the fragment put on it reach the list.
        settings.getView().findViewById(R.id.profile_sms_dispatch).performClick();
        Intent opened = Shadows.shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(BravaZaListActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(BravaZaListActivity.class, opened).setup().get();
    }

    /** The list's add action opens a new mailing in its editor. */
    static BravaZaEditActivity add(BravaZaListActivity list) {
        Shadows.shadowOf(list).clickMenuItem(R.id.action_add_dispatch);
        Intent opened = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(BravaZaEditActivity.class.getName(), opened.getComponent().getClassName());
        // The add action must also start the editor for a result, with request code 8274.
        assertEquals(8274, Shadows.shadowOf(list).getNextStartedActivityForResult().requestCode);
        return Robolectric.buildActivity(BravaZaEditActivity.class, opened).setup().get();
    }

    /**
     * Builds a detached row from the adapter, with no view to reuse and a throwaway parent. Each
     * call reflects the adapter's current data, so a caller has to call it again after the data
     * changes.
     */
    private static View row(BravaZaListActivity list, int position) {
        ListView view = list.listView;
        return view.getAdapter().getView(position, null, new FrameLayout(list));
    }

    // Job: manage the mailing list: the master's saved mailings are listed and a tap opens one for editing.
    @Test
    public void listsSavedMailingsAndOpensOneForEditing() throws Exception {
        Fragment settings = SmsSettingsFragmentTest.settings("79160000611");
        BravaZa spring = saveMailing("Spring", "Spring sale: -20%");
        saveMailing("Winter", "Winter sale: -10%");
        BravaZaListActivity list = open(settings);
        // Both saved mailings appear, Spring first and Winter second, matching the order they were
        // saved in.
        assertEquals(2, list.listView.getAdapter().getCount());
        assertEquals("Spring", ((TextView) row(list, 0).findViewById(R.id.dispatch_caption)).getText().toString());
        assertEquals("Winter", ((TextView) row(list, 1).findViewById(R.id.dispatch_caption)).getText().toString());

        // The click passes the mailing's id as the row id; without a progress record, the tap
        // starts the editor.
        list.listView.performItemClick(row(list, 0), 0, spring.id);
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(BravaZaEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the whole mailing as a parcelable under this key; both the id and
        // the body must survive the trip.
        BravaZa opened = edit.getParcelableExtra("BravaZaEditActivity.EXTRA_SMS_DISPATCH");
        assertEquals(spring.id, opened.id);
        assertEquals("Spring sale: -20%", opened.body);
    }

    // A mailing being sent shows its progress, follows the progress announced on the bus, and opens its state screen.
    @Test
    public void mailingBeingSentShowsProgressAndOpensItsState() throws Exception {
        Fragment settings = SmsSettingsFragmentTest.settings("79160000612");
        BravaZa mailing = saveMailing("Autumn", "Autumn sale");
        // A progress record with one contact sent and one still to send.
        BravaZaInProgress progress = new BravaZaInProgress();
        progress.bravaZaId = mailing.id;
        progress.state = BravaZaInProgress.STATE_SENDING;
        progress.contactIdsSent.add(1);
        progress.contactIdsToSend.add(2);
        progress.save();

        BravaZaListActivity list = open(settings);
        TextView state = row(list, 0).findViewById(R.id.dispatch_state);
        // With 1 sent and 1 left, the row is expected to read 50 percent.
        assertEquals(list.getString(R.string.sms_dispatch_state_in_progress, 50), state.getText().toString());

        // The same tap on a mailing that has a progress record starts the state screen instead of
        // the editor.
        list.listView.performItemClick(row(list, 0), 0, mailing.id);
        Intent opened = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(BravaZaStateActivity.class.getName(), opened.getComponent().getClassName());

        progress.state = BravaZaInProgress.STATE_FAILED;
        o4.c.b().f(new BravaZaHolder(progress));
        // The adapter is read only after settle(), once the posted holder has been handled.
        settle();
        // The failed update must replace the mailing's progress entry rather than add a second
        // one.
        assertEquals(1, list.adapter.progresses.size());
        // The row is rebuilt here because a row built earlier still shows the old text.
        state = row(list, 0).findViewById(R.id.dispatch_state);
        assertEquals(list.getString(R.string.sms_dispatch_state_error), state.getText().toString());
    }
}
