/*
 * Shows the confirmation step of an SMS mailing. It takes a mailing and contact ids from the
 * intent built by start, and resolves the ids to contacts. It shows the message body, the
 * recipient list and the send time. When the send button is pressed, it hands the mailing, with
 * the chosen time and the contacts, to SmsSender. The send time is kept in sendTime, where a Date
 * of 0 ms means sending right away; a tap on the time label opens ThreeDaysTimeSelectionActivity,
 * and the picked time comes back through onActivityResult.
 */
package ru.dalvetix.screens.smsspam.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.lifecycle.AppLocale;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.contacts3.ContactItem;
import app.contacts3.ContactViewHolder;

import ru.dalvetix.client.R;
import ru.dalvetix.model.bravaza.BravaZa;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.smsspam.list.time.ThreeDaysTimeSelectionActivity;

import databinding.ContactRowBinding;
import repository.EventRepository;

import common.ActionClickListenerWrapper;

public class BravaZaConfirmActivity extends BaseOfflineActivity  {

    /**
     * start writes the intent extras under these keys and onCreate reads them, so both sides must
     * use these constants.
     */
    private static final String EXTRA_CONTACT_IDS = "BravaZaConfirmActivity.EXTRA_CONTACT_IDS";
    private static final String EXTRA_DISPATCH = "BravaZaConfirmActivity.EXTRA_DISPATCH";
    /**
     * Lets onActivityResult recognise the result of the time picker among other results.
     */
    private static final int REQUEST_CODE_CHOOSE_TIME = 3928;

    public ListView listView;
    public TextView bodyText;
    public TextView timeText;
    public BravaZa dispatch;
    public View sendButton;
    public ArrayList<ru.dalvetix.model.Contact> contacts;
    /**
     * Starts at 0 ms, which means immediate sending, until a time is picked.
     */
    public Date sendTime = new Date(0);

    /**
     * A sendTime of 0 ms since the epoch means "send now". Any other value is shown as a date in
     * the locale from AppLocale.instance.getLocale().
     */
    public final void updateTimeText() {
        if (sendTime.getTime() == 0) {
            timeText.setText(getString(R.string.sms_dispatch_send_time_right_now));
        } else {
            // The pattern gives a two-digit day, the full month name, the literal "в", the hour
            // without a leading zero and the minutes; for example, 9:05 on 3 March becomes "03
            // March в 9:05" in an English locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM в H:mm", AppLocale.instance.getLocale());
            timeText.setText(sdf.format(sendTime));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the time picker is taken, so a cancelled picker leaves sendTime
        // as it was.
        if (requestCode == REQUEST_CODE_CHOOSE_TIME && resultCode == Activity.RESULT_OK) {
            // The picker returns its Date under the "date_result" key.
            sendTime = (Date) data.getSerializableExtra("date_result");
            updateTimeText();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureAppStarted();
        dispatch = getIntent().getParcelableExtra(EXTRA_DISPATCH);
        ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra(EXTRA_CONTACT_IDS);
        contacts = new ArrayList<>();
        // Ids that have no contact in EventRepository are dropped, so the list and the send can
        // hold fewer contacts than the ids passed in; findContact runs twice for each id that is
        // kept.
        for (int id : ids) {
            if (EventRepository.findContact(id) != null) contacts.add(EventRepository.findContact(id));
        }

        setupActionBar(getString(R.string.sms_dispatch_confirm_title));
        setContentView(R.layout.activity_confirm_sms_dispatch);

        // Views are looked up only after setContentView, because findView searches the layout that
        // it inflates.
        bodyText = (TextView) findView(R.id.notification_text);
        listView = (ListView) findView(R.id.list);
        sendButton = findView(R.id.sms_send);
        timeText = (TextView) findView(R.id.notification_time);
        // Shows the initial "right now" text before any time has been picked.
        updateTimeText();
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no time set, the picker opens at once; once a time is set, a popup menu
                // offers either a new time or a return to immediate sending.
                if (sendTime.getTime() == 0) {
                    startActivityForResult(new Intent(BravaZaConfirmActivity.this, ThreeDaysTimeSelectionActivity.class),
                            REQUEST_CODE_CHOOSE_TIME);
                } else {
                    PopupMenu popupMenu = new PopupMenu(BravaZaConfirmActivity.this, timeText);
                    MenuInflater inflater = popupMenu.getMenuInflater();
                    inflater.inflate(R.menu.menu_dispatch_time, popupMenu.getMenu());

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_choose_time:
                                    startActivityForResult(new Intent(BravaZaConfirmActivity.this, ThreeDaysTimeSelectionActivity.class), REQUEST_CODE_CHOOSE_TIME);
                                    return true;
                                case R.id.action_send_now:
                                    // Setting the time back to 0 ms restores immediate sending and
                                    // its label.
                                    sendTime = new Date(0);
                                    updateTimeText();
                                    return true;
                            }
                            // Menu items other than the two handled above are not consumed.
                            return false;
                        }

                    });

                    popupMenu.show();
                }
            }
        });
        bodyText.setText(dispatch.body);

        ContactAdapter adapter = new ContactAdapter(contacts);
        listView.setAdapter(adapter);

        // The chosen time is written into the mailing object from the intent before it is handed
        // over with the filtered contacts. The screen then closes without setting a result code
        // here.
        sendButton.setOnClickListener(new ActionClickListenerWrapper(view -> {
            dispatch.dispatchTime = sendTime;
            SmsSender smsSender = SmsSender.getInstance();
            smsSender.sendDispatch(dispatch, contacts);
            finish();
        }));
    }

    /**
     * The caller's onActivityResult receives requestCode when this screen finishes; contact ids
     * travel as an Integer list and the mailing as a parcelable.
     */
    public static void start(Activity activity, BravaZa dispatch, ArrayList<Integer> contactIds, int requestCode) {
        Intent intent = new Intent(activity, BravaZaConfirmActivity.class);
        intent.putExtra(EXTRA_CONTACT_IDS, contactIds);
        intent.putExtra(EXTRA_DISPATCH, dispatch);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The up button closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the recipients read-only: each row uses the contact row layout with a
     * NoOpContactListener, so taps on rows do nothing.
     */
    public static final class ContactAdapter extends BaseAdapter {

        public List<ru.dalvetix.model.Contact> contacts;

        @Override
        public final int getCount() {
            return contacts.size();
        }

        @Override
        public final Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The row id is the contact's id.
            return contacts.get(position).id;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A binding and a holder are created once per row view and stored in its tag; recycled
            // views only get rebound.
            if (convertView == null) {
                ContactRowBinding binding = ContactRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
                convertView = binding.root;
                convertView.setTag(new ContactViewHolder(binding, new NoOpContactListener(), false));
            }

            ContactViewHolder holder = (ContactViewHolder) convertView.getTag();
            ru.dalvetix.model.Contact contact = contacts.get(position);
            // A new ContactItem is built on every bind, so no row state is carried between
            // positions.
            ContactItem item = new ContactItem(contact, false);
            holder.bind(item, false, false, 86);
            return convertView;
        }

        public ContactAdapter(List<ru.dalvetix.model.Contact> contacts) {
            this.contacts = contacts;
        }
    }

}
