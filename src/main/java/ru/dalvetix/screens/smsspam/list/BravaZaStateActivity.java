/*
 * Shows the sending record of one mailing: the message body, the current user's contacts whose ids
 * are in the record, and a state line, with buttons for retry and cancel. BravaZaListActivity
 * writes the mailing and the record into the intent extras. refreshState draws the record and
 * wires both buttons again, and it runs once more for each bus event about the same mailing. The
 * screen registers on the bus at the end of onCreate and unregisters in onDestroy, so events also
 * arrive while it is stopped. Both buttons act on the newest stored record of the mailing rather
 * than on the copy held in memory.
 */
package ru.dalvetix.screens.smsspam.list;

import android.os.Bundle;

import com.activeandroid.query.Select;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;

import app.bravaza.BravaZaContactAdapter;
import app.sms.BravaZaHolder;

import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.BaseOfflineActivity;

import repository.EventRepository;

public class BravaZaStateActivity extends BaseOfflineActivity {

    /**
     * These key strings must equal the literals that BravaZaListActivity writes.
     */
    private static final String EXTRA_DISPATCH = "BravaZaConfirmActivity.EXTRA_DISPATCH";
    private static final String EXTRA_DISPATCH_IN_PROGRESS = "BravaZaConfirmActivity.EXTRA_DISPATCH_IN_PROGRESS";

    public BravaZa dispatch;
    public BravaZaInProgress progress;
    public ListView listView;
    public TextView bodyText;
    public View sendButton;
    public View retryButton;
    public TextView stateText;
    public BravaZaContactAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureAppStarted();
        dispatch = getIntent().getParcelableExtra(EXTRA_DISPATCH);
        progress = getIntent().getParcelableExtra(EXTRA_DISPATCH_IN_PROGRESS);

        setupActionBar(getString(R.string.sms_dispatch_state_title));
        setContentView(R.layout.activity_sms_dispatch_state);

        stateText = (TextView) findView(R.id.dispatch_state);
        bodyText = (TextView) findView(R.id.notification_text);
        listView = (ListView) findView(R.id.list);
        sendButton = findView(R.id.sms_cancel);
        retryButton = findView(R.id.sms_retry);
        ArrayList<ru.dalvetix.model.Contact> contacts = EventRepository.getContacts(GlobalData.getInstance().getCurrentUser());
        // Only contacts whose id is in the record's contactIds are kept; this reads progress
        // before refreshState has checked it for null.
        contacts = AppUtils.filter(contacts, contact -> progress.contactIds.contains(contact.id));
        adapter = new BravaZaContactAdapter(this, contacts);
        listView.setAdapter(adapter);

        bodyText.setText(dispatch.body);
        refreshState();
        // Registration comes after the views and the adapter are ready, because an event leads
        // straight to refreshState, which uses them.
        o4.c.b().k(this);
    }

    public final void refreshState() {
        if (progress == null) {
            finish();
            return;
        }
        String stateDetails = "";
        // State 2 and any unlisted state leave stateDetails empty, so the line shows the template
        // with empty details.
        switch (progress.state){
            case 0:
                Date now = new Date();
                if (now.compareTo(progress.startTime) < 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("H:mm, d MMMM", AppLocale.instance.getLocale());
                    stateDetails = getString(R.string.sms_dispatch_state_waiting_for, sdf.format(progress.startTime));
                } else {
                    stateDetails = getString(R.string.sms_dispatch_state_waiting);
                }
                break;
            case 4:
                // A failed sending shows the stored error message.
                stateDetails = getString(R.string.sms_dispatch_state_error_details, progress.errorMessage);
                break;
            case 1:
                stateDetails = getString(R.string.sms_dispatch_state_in_progress, progress.getProgress());
                break;
        }
        // The adapter gets the current record before it redraws the rows.
        adapter.bravaZa = progress;
        adapter.notifyDataSetChanged();
        stateText.setText(getString(R.string.sms_dispatch_state_text, stateDetails));
        // Retry is shown only for a failed sending (state 4).
        retryButton.setVisibility(progress.state == 4 ? View.VISIBLE : View.GONE);
        // The listeners are set again on every refresh, and each one reads progress at click time.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BravaZaInProgress current = progress;
                // The failed sending goes on from the first client not yet reached.
                BravaZaInProgress stored = stored(current);
                if (stored != null) {
                    SmsSender.getInstance().send(stored, dispatch.body);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BravaZaInProgress current = progress;
                // The stored sending is cancelled and announced; what is not sent yet stays unsent.
                BravaZaInProgress stored = stored(current);
                if (stored != null) {
                    // The record is saved before the event is posted, so receivers of the event
                    // and the store agree on the canceled state.
                    stored.state = BravaZaInProgress.STATE_CANCELED;
                    stored.save();
                    o4.c.b().f(new BravaZaHolder(stored));
                }
                finish();
            }
        });
    }

    /** The latest stored sending of the mailing that the record is about. */
    private static BravaZaInProgress stored(BravaZaInProgress progress) {
        // Selects rows whose BravaZa column equals the record's bravaZaId, with the highest Id
        // first, and returns one row, or null when there is none.
        return new Select().from(BravaZaInProgress.class).where("BravaZa=?", progress.bravaZaId).orderBy("Id DESC").executeSingle();
    }

    @Override
    public final void onDestroy() {
        o4.c.b().n(this);
        super.onDestroy();
    }

    public void onEventMainThread(BravaZaHolder event) {
        // A record of the same mailing replaces the current progress. A null record closes the
        // screen on refresh.
        if (event.dispatch != null && progress != null
                && !Objects.equals(event.dispatch.bravaZaId, progress.bravaZaId)) {
            return;
        }
        progress = event.dispatch;
        refreshState();
    }


    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
