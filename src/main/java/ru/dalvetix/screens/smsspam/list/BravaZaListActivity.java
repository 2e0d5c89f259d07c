/*
 * Lists the current master's SMS mailings and shows the sending state of each one. onCreate fills
 * the adapter from the local store, filtered by master id, and also loads every stored sending
 * record into the adapter's progresses list. The adapter pairs a mailing with the record whose id
 * equals the mailing's id, so each record's bravaZaId is copied into its id before any lookup.
 * Tapping a mailing opens the editor or the state screen. OK results from the editor reload the
 * list from the server. Between onStart and onStop, progress events from the bus replace matching
 * records.
 */
package ru.dalvetix.screens.smsspam.list;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.SaveListCallback;
import config.AppConfig;
import strings.StringUtils;
import app.sms.BravaZaHolder;
import app.api.ApiProvider;
import app.salon.ui.ViewUtils;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;

import utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.view.FontedTextView;

import app.bravaza.SmsListSpan;

public class BravaZaListActivity extends BaseOfflineActivity {
    public static final int defaultValue = 0;

    public ListView listView;
    /**
     * Created together with the activity, so the click listener, the server callback and the event
     * handler all share the same two lists.
     */
    public DispatchAdapter adapter = new DispatchAdapter();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureAppStarted();
        setContentView(R.layout.activity_sms_dispatch);
        listView = (ListView) findView(R.id.list);
        // ListView shows this view while the adapter count is zero.
        listView.setEmptyView(findView(R.id.list_empty_view));
        listView.setAdapter(adapter);
        setupActionBar(getString(R.string.sms_dispatch_title));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BravaZa dispatch = (BravaZa) adapter.getItem(position);
                // The lookup by mailing id works only because onCreate and the event handler
                // overwrite each record's id with its bravaZaId.
                BravaZaInProgress progress = AppUtils.find(adapter.progresses, inProgress -> inProgress.id == dispatch.id);
                // A mailing that has no record, or whose record is in state 2 (shown as
                // completed), goes to the editor; a waiting, running or failed one goes to the
                // state screen.
                if (progress == null || progress.state == 2) {
                    Intent intent = new Intent(BravaZaListActivity.this, BravaZaEditActivity.class);
                    intent.putExtra("BravaZaEditActivity.EXTRA_SMS_DISPATCH", dispatch);
                    // 8273 marks editing an existing mailing and 8274 marks a new one;
                    // onActivityResult reloads after either.
                    startActivityForResult(intent, 8273);
                } else {
                    Intent intent = new Intent(BravaZaListActivity.this, BravaZaStateActivity.class);
                    // These keys are the same strings that BravaZaStateActivity reads.
                    intent.putExtra("BravaZaConfirmActivity.EXTRA_DISPATCH_IN_PROGRESS", progress);
                    intent.putExtra("BravaZaConfirmActivity.EXTRA_DISPATCH", dispatch);
                    startActivityForResult(intent, 1839);
                }

            }
        });
        int masterId = GlobalData.getInstance().getCurrentMaster().id;
        // The query returns a raw List of BravaZa rows whose MasterId equals the current master's
        // id; these are copied into the typed adapter list.
        List dispatches = StringUtils.selectFrom(BravaZa.class).where("MasterId = ?", masterId).execute();
        adapter.dispatches.clear();
        adapter.dispatches.addAll(dispatches);
        adapter.notifyDataSetChanged();
        // The server copy is requested only when isOffline() returns true, and on success it
        // replaces the local list.
        if (isOffline()) {
            loadDispatches();
        }
        // When AppLocale.instance.h() is true and an action bar exists, a green pro-version text
        // becomes the bar's custom view. SmsListSpan covers the whole string, and
        // LinkMovementMethod is what passes taps on to that span.
        if (AppLocale.instance.h() && getActionBar() != null) {
            ActionBar bar = getActionBar();
            final TextView textView = new FontedTextView(this);
            SpannableString proOfferString = new SpannableString(getString(R.string.profile_pro_version));
            SmsListSpan clickableSpan = new SmsListSpan(this);
            proOfferString.setSpan(clickableSpan, 0, proOfferString.length(), 0);
            proOfferString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, proOfferString.length(), 0);
            textView.setText(proOfferString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.main_green));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            bar.setCustomView(textView);
            bar.setDisplayShowCustomEnabled(true);
        }
        // The stored sending records give each mailing its state line.
        List<BravaZaInProgress> progresses = StringUtils.selectFrom(BravaZaInProgress.class).execute();
        for (BravaZaInProgress progress : progresses) {
            // After this copy, a record's id holds its mailing's id, which is the key the adapter
            // and the click listener search by.
            progress.id = progress.bravaZaId;
        }
        adapter.progresses.clear();
        adapter.progresses.addAll(progresses);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_add_dispatch) {
            // A new empty mailing is handed to the editor under request code 8274.
            BravaZa dispatch = new BravaZa();
            Intent intent = new Intent(this, BravaZaEditActivity.class);
            intent.putExtra("BravaZaEditActivity.EXTRA_SMS_DISPATCH", dispatch);
            startActivityForResult(intent, 8274);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server for the mailing list with the session key from CustomerApi, passing cb
     * through SaveListCallback. On success the adapter list is replaced as a whole; on failure the
     * current list stays as it is.
     */
    public final void loadDispatches() {
        CustomerApi customerApi = CustomerApi.getInstance();
        Callback<List<BravaZa>> cb = new Callback<List<BravaZa>>() {
            @Override
            public void success(List<BravaZa> smsDispatches, Response response) {
                adapter.dispatches.clear();
                adapter.dispatches.addAll(smsDispatches);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {

            }

        };
        AppUtils.setLoading(false);
        ApiProvider.getApi().getBravaZaList(customerApi.getSessionKey(), new SaveListCallback<BravaZa, List<BravaZa>>(cb));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the two editor requests reload the list; a new mailing also sends
        // the AddSMSSending tracking event first.
        if (resultCode == RESULT_OK && (requestCode == 8273 || requestCode == 8274)) {
            if (requestCode == 8274) AppConfig.Events.AddSMSSending.track();
            loadDispatches();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inf = getMenuInflater();
        inf.inflate(R.menu.add_dispatch, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Sending progress arrives on the bus while the list is shown; onStop unregisters.
        o4.c.b().k(this);
    }

    @Override
    public final void onStop() {
        o4.c.b().n(this);
        super.onStop();
    }

    public void onEventMainThread(BravaZaHolder event) {
        // The new record replaces the one of the same mailing.
        BravaZaInProgress progress = event.dispatch;
        // The id is rewritten the same way as for the records loaded in onCreate, so that the
        // lookup below and the adapter find the record by mailing id.
        progress.id = progress.bravaZaId;
        BravaZaInProgress old = AppUtils.find(adapter.progresses, inProgress -> inProgress.id == progress.id);
        if (old != null) {
            // Taking out the record found for the same mailing keeps that mailing's line tied to
            // the newest record.
            adapter.progresses.remove(old);
        }
        adapter.progresses.add(progress);
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the mailings and the sending records side by side; a row shows the mailing name and,
     * when it has a record, one state line.
     */
    public static final class DispatchAdapter extends BaseAdapter {

        public ArrayList<BravaZa> dispatches = new ArrayList<>();
        public ArrayList<BravaZaInProgress> progresses = new ArrayList<>();

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Only new row views are inflated; recycled ones are reused as they are.
                convertView = ViewUtils.inflate2(parent, R.layout.list_item_sms_dispatch, parent, false);
            }
            TextView captionView = (TextView) convertView.findViewById(R.id.dispatch_caption);
            BravaZa dispatch = dispatches.get(position);
            captionView.setText(dispatch.name);
            // Each row searches the records in a straight line for one whose id equals the mailing
            // id.
            BravaZaInProgress progress = AppUtils.find(progresses, inProgress -> inProgress.id == dispatch.id);
            TextView stateText = (TextView) convertView.findViewById(R.id.dispatch_state);
            // States map to texts: 2 is completed, 4 is error, 0 is waiting and 1 is in progress
            // with getProgress(); any other state leaves the text empty, so the state line is
            // hidden.
            if (progress != null) {
                String text = "";
                switch (progress.state) {
                    case 2:
                        text = parent.getContext().getString(R.string.sms_dispatch_state_completed);
                        break;
                    case 4:
                        text = parent.getContext().getString(R.string.sms_dispatch_state_error);
                        break;
                    case 0:
                        Date now = new Date();
                        // Example: with a start of 18:30 on 5 March and a current time of 17:00,
                        // the line shows "waiting" with "18:30, 5 March" in an English locale;
                        // once the start has passed, the plain waiting text is shown.
                        if (now.compareTo(progress.startTime) < 0) {
                            SimpleDateFormat sdf = new SimpleDateFormat("H:mm, d MMMM", AppLocale.instance.getLocale());
                            text = parent.getContext().getString(R.string.sms_dispatch_state_waiting_for, sdf.format(progress.startTime));
                        } else {
                            text = parent.getContext().getString(R.string.sms_dispatch_state_waiting);
                        }
                        break;
                    case 1:
                        text = parent.getContext().getString(R.string.sms_dispatch_state_in_progress, progress.getProgress());
                        break;
                }
                if (!TextUtils.isEmpty(text)) {
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(text);
                } else {
                    stateText.setVisibility(View.GONE);
                }
            } else {
                stateText.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public final int getCount() {
            return dispatches.size();
        }

        @Override
        public final Object getItem(int position) {
            return dispatches.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The row id is the mailing's id.
            return dispatches.get(position).id;
        }

    }

}
