/*
 * Shows the current master's WhatsApp reminder notifications and lets the user send one by tapping
 * its row. The list holds rows whose event date falls in a two-day window starting at today's day
 * start, plus every row with Period 0. reloadList queries these rows, sorts them newest send date
 * first into ReminderAdapter, and installs the tap handler. That handler checks WhatsApp, the
 * event and the contact phone before confirmBeforeSend runs the send action. onActivityResult then
 * updates the flags of pendingReminder by request code, and getView turns the sent, used and
 * refused flags into the row background and a red state badge.
 */
package app.conversations.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import chat.notify.EventMessage;

import app.clicks.SelectorFunction;
import app.click.ClickDispatcher;
import app.connectivity.NetworkAwareActivity;
import app.contacts.DialogButtonListener;
import app.contacts.RunnableClickListener;
import repository.EventRepository;
import strings.StringUtils;
import app.salon.ui.ViewUtils;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;

public class ReminderListFragment extends NetworkAwareActivity {

    public static final int DEFAULT_FLAG = 0;

    public ListView list;
    public View emptyView;
    public ReminderAdapter adapter;
    /**
     * The reminder that onActivityResult and markPendingSent update; while it is null, results
     * coming back to onActivityResult change nothing.
     */
    public ReminderNotification pendingReminder;

    /**
     * Returns 0 when no master is loaded; otherwise runs the same window query as reloadList and
     * folds the rows with SelectorFunction.reminderSentCounter from an initial 0, so an empty
     * result gives 0.
     */
    public static int countTodayReminders() {
        Master master = GlobalData.getInstance().getMaster();
        if (master == null) {
            return 0;
        }
        Calendar startTs = Calendar.getInstance();
        Calendar endTs = Calendar.getInstance();
        startTs = AppUtils.startOfDay(startTs);
        endTs = AppUtils.startOfDay(endTs);
        startTs.add(Calendar.DAY_OF_YEAR, 0);
        // The upper bound is exclusive: from a day start of day D at 00:00 the window covers days
        // D and D+1 and stops before day D+2 at 00:00.
        endTs.add(Calendar.DAY_OF_YEAR, 2);
        // The OR sits inside the parentheses, so rows with Period 0 match whatever their
        // EventDate, while the channel and master filters apply to every row; the four values bind
        // to the ? marks in order.
        List<ReminderNotification> notifications = StringUtils.from(ReminderNotification.class)
                .where("(EventDate >= ? AND EventDate < ? OR Period = 0) AND Channel LIKE ? AND MasterId=?",
                        startTs.getTimeInMillis(),
                        endTs.getTimeInMillis(),
                        "whatsapp",
                        master.id)
                .execute();
        return AppUtils.fold(notifications, SelectorFunction.reminderSentCounter, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reloadList reads list, emptyView and adapter, so all three are assigned here when the
        // view is built.
        View view = inflater.inflate(R.layout.fragment_reminder_list, container, false);
        list = (ListView) view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.list_empty_view);
        adapter = new ReminderAdapter();
        list.setAdapter(adapter);
        return view;
    }

    /**
     * Any EventMessage triggers a full requery of the list; the message contents are not read.
     */
    public void onEventMainThread(EventMessage message) {
        reloadList();
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up flag changes saved while another screen was in front.
        super.onResume();
        reloadList();
    }

    public void reloadList() {
        Calendar startTs = Calendar.getInstance();
        Calendar endTs = Calendar.getInstance();
        startTs = AppUtils.startOfDay(startTs);
        endTs = AppUtils.startOfDay(endTs);
        startTs.add(Calendar.DAY_OF_YEAR, 0);
        endTs.add(Calendar.DAY_OF_YEAR, 2);
        List<ReminderNotification> notifications = StringUtils.from(ReminderNotification.class)
                .where("(EventDate >= ? AND EventDate < ? OR Period = 0) AND Channel LIKE ? AND MasterId=?",
                        startTs.getTimeInMillis(),
                        endTs.getTimeInMillis(),
                        "whatsapp",
                        GlobalData.getInstance().getMaster().id)
                .execute();
        // The empty view is driven by the raw query result, before sorting and before the adapter
        // is refilled.
        emptyView.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        Collections.sort(notifications, new ReminderTimeComparator());
        // The adapter's list is cleared and refilled in place rather than replaced, then
        // notifyDataSetChanged redraws the rows.
        adapter.items.clear();
        adapter.items.addAll(notifications);
        adapter.notifyDataSetChanged();
        // A new listener is set on each reload, replacing the previous one.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every guard in this handler returns silently except this one, which tells the
                // user WhatsApp is missing.
                if (!AppUtils.isWhatsappInstalled(getActivity())) {
                    AppUtils.showToast(getActivity(), R.string.sms_channel_whatsapp_not_installed);
                    return;
                }
                // The tag is the ReminderNotification that getView stored on the row, so the
                // clicked reminder comes from the view rather than from the position.
                ReminderNotification item = (ReminderNotification) view.getTag();
                if (item == null) {
                    return;
                }
                final Event event = EventRepository.getEvent(item.eventId);
                if (event == null) {
                    return;
                }
                final Contact contact = event.contact;
                // A contact without a phone number cannot be messaged, so the tap does nothing.
                if (contact == null || TextUtils.isEmpty(contact.phone)) {
                    return;
                }
                // The PendingAction is the Runnable that confirmBeforeSend either runs at once or
                // hands to the dialog's send button.
                confirmBeforeSend(item, new androidx.emoji2.text.PendingAction(ReminderListFragment.this, item, event, 4));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keep only the lower 16 bits of the request code
        final int rc = requestCode & 0xFFFF;
        // Read once into a local; with no pending reminder there is nothing to update for either
        // request code.
        final ReminderNotification pendingNotification = pendingReminder;
        if (pendingNotification == null) {
            return;
        }
        // For 9493 the result code decides: RESULT_OK marks the reminder used through
        // markPendingSent, and any other result stores it as sent, not used and refused, which
        // getView shows with the read background and no red badge.
        if (rc == 9493) {
            if (resultCode == Activity.RESULT_OK) {
                markPendingSent();
                o4.c.b().f(new WhatsappFloatingService.UpdateEvent());
            } else {
                pendingNotification.closed = false;
                pendingNotification.sent = true;
                pendingNotification.used = false;
                pendingNotification.refused = true;
                pendingNotification.save();
                o4.c.b().f(new WhatsappFloatingService.UpdateEvent());
            }
        }
        // For 2723 the reminder is marked sent and used whatever resultCode is.
        if (rc == 2723) {
            markPendingSent();
            o4.c.b().f(new WhatsappFloatingService.UpdateEvent());
        }
    }

    /**
     * Sets sent and used, clears closed and saves; refused keeps its value. In getView a used
     * reminder loses both the red not-sent badge and the unread background.
     */
    public void markPendingSent() {
        ReminderNotification pendingNotification = pendingReminder;
        if (pendingNotification != null) {
            pendingNotification.closed = false;
            pendingNotification.sent = true;
            pendingNotification.used = true;
            pendingNotification.save();
        }
    }

    /**
     * A confirmation appears only for a reminder with a nonzero period whose send date has not
     * passed; otherwise send runs at once. Example: send date 10:00 and now 09:30 give a
     * difference of minus 30 minutes, which is at most 0, so the dialog appears; at 10:05 the
     * difference is positive and send runs directly. The negative button only closes the dialog
     * without running send.
     */
    public void confirmBeforeSend(ReminderNotification reminder, Runnable send) {
        long now = System.currentTimeMillis();
        if (reminder.period != 0 && (now - reminder.getSendDate().getTime()) <= 0) {
            new AlertDialog.Builder(getActivity(), 5)
                    .setTitle(R.string.sms_channel_whatsapp)
                    .setMessage(getContext().getString(R.string.whatsapp_notification_send_before, AppUtils.formatDateTime(reminder.getSendDate())))
                    .setPositiveButton(R.string.alert_dialog_send, new RunnableClickListener(send, 1))
                    .setNegativeButton(R.string.close, DialogButtonListener.OK_BUTTON)
                    .show();
        } else {
            send.run();
        }
    }

    /**
     * Binds ReminderNotification rows; reloadList replaces the contents of items.
     */
    public final class ReminderAdapter extends BaseAdapter {
        public final ReminderListFragment fragment = ReminderListFragment.this;

        public ArrayList<ReminderNotification> items = new ArrayList<>();
        /**
         * Shared across getView calls and reset with setLength(0) before each row's text is built.
         */
        public StringBuilder textBuilder = new StringBuilder();
        /**
         * Passed as the mode of SettingTargetPredicate.
         */
        private static final int TYPE_DEFAULT = 0;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so a row's id changes when a reload moves it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are recycled, so the branches below must reset any text and visibility a
            // previous item may have changed.
            if (view == null) {
                view = ViewUtils.inflate(parent, R.layout.list_item_whatsapp_message, parent, false);
            }
            ReminderNotification item = items.get(position);
            // The event is looked up on every bind; when it is missing, contact and services are
            // left blank.
            Event event = EventRepository.getEvent(item.eventId);
            // The item click handler in reloadList reads this tag back.
            view.setTag(item);
            if (event != null) {
                TextView services = (TextView) view.findViewById(R.id.services);
                // Reset to visible because a recycled row may have been hidden by the busy branch.
                services.setVisibility(View.VISIBLE);

                TextView contact = (TextView) view.findViewById(R.id.contact);
                if (event.contact != null) {
                    contact.setText(event.contact.getName().trim());
                    textBuilder.setLength(0);
                    // Joins service names with commas, then appends the description in parentheses
                    // and the formatted event date. Example: services Cut and Color with
                    // description short give "Cut, Color (short), " followed by the date.
                    for (int i = 0; i < event.event_services.size(); i++) {
                        if (i > 0) {
                            textBuilder.append(", ");
                        }
                        EventService eventService = event.event_services.get(i);
                        textBuilder.append(eventService.name.trim());
                    }
                    if (!TextUtils.isEmpty(event.getDescription())) {
                        textBuilder.append(" (").append(event.getDescription().trim()).append(")");
                    }
                    textBuilder.append(", ").append(AppUtils.formatDateTime(item.getEventDate().getTime()));
                    services.setText(textBuilder.toString());
                } else if (event.getEventType() == Event.EventType.busy) {
                    contact.setText(R.string.non_working_time_title);
                    services.setText(event.getDescription().trim());
                    services.setVisibility(TextUtils.isEmpty(event.getDescription()) ? View.GONE : View.VISIBLE);
                } else {
                    contact.setText("");
                    ((TextView) view.findViewById(R.id.services)).setText("");
                }
            } else {
                ((TextView) view.findViewById(R.id.contact)).setText("");
                ((TextView) view.findViewById(R.id.services)).setText("");
            }

            TextView durationView = (TextView) view.findViewById(R.id.duration);
            // A positive period shows the send time and puts the period, as a plural string, into
            // the cost field.
            if (item.period > 0) {
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(view.getContext().getString(R.string.whatsapp_notifications_sent_at,
                        AppUtils.formatDateTime(item.getSendDate())));
                TextView price = (TextView) view.findViewById(R.id.cost);
                price.setText(view.getContext().getResources().getQuantityString(
                        R.plurals.sms_notification_title, item.period, item.period));
            }
            else {
                durationView.setVisibility(View.GONE);
                // For a period of 0 or less the cost field shows the title of a customer-target
                // notification setting of the master whose name equals the reminder's notification
                // type.
                NotificationSetting setting = AppUtils.find(
                        GlobalData.getInstance().getMaster().getNotificationSettings(),
                        new SettingTargetPredicate(item, TYPE_DEFAULT));
                // When no setting matches, the cost field is cleared.
                if (setting != null) {
                    TextView price = (TextView) view.findViewById(R.id.cost);
                    price.setText(setting.title);
                } else {
                    ((TextView) view.findViewById(R.id.cost)).setText("");
                }
            }
            TextView state = (TextView) view.findViewById(R.id.state);
            // The badge background is a GradientDrawable whose color is changed in place and then
            // set back onto the view below.
            GradientDrawable stateDrawable = (GradientDrawable) state.getBackground();
            // The red not-sent badge shows only for a reminder that is sent but neither used nor
            // refused.
            if (item.sent && !item.used && !item.refused) {
                state.setVisibility(View.VISIBLE);
                state.setText(R.string.whatsapp_notification_state_not_sent);
                stateDrawable.setColor(getResources().getColor(R.color.event_bg_red));
            } else {
                state.setVisibility(View.GONE);
            }
            // Rows that are neither used nor refused keep the unread background.
            view.setBackgroundResource(!item.used && !item.refused ? R.color.notification_item_not_read : R.color.action_bar_background);
            state.setBackground(stateDrawable);
            View otherWay = view.findViewById(R.id.other_way);
            // The second button also carries the item in its tag, and its clicks go to a
            // ClickDispatcher bound to this adapter.
            otherWay.setTag(item);
            otherWay.setOnClickListener(new ClickDispatcher(this, 11));
            return view;
        }

    }

}
