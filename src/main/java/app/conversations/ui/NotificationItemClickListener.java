/*
 * Turns a tap on a row of the notifications list into navigation. A tap on the header row opens
 * the first unread conversation. Any other row is mapped to its notification, marked read on the
 * server if it is unread, and then dispatched: an action set in its data picks the target,
 * otherwise its kind does. Targets include contact, chat, session, web view, partner, settings and
 * share screens, all started from the owning NotificationsFragment2, whose adapter, listView and
 * loading fields this listener reads.
 */
package app.conversations.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.api.callbacks.CustomerApi;
import app.SalonApp;
import app.features.PaidFeaturesManager;
import app.reminder.ReminderReceiver;
import com.activeandroid.query.Select;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import tasks.ReminderRunnable;
import keys.KeyBuilder;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.User;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.NewClientsActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.SettingsMasterWebOrderingActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.avito.AvitoSettingsActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;
import ru.dalvetix.screens.settings.modern.ChannelPausedActivity;
import repository.EventRepository;
import repository.UserConversationFilter;

/**
 * Keeps only the fragment; the adapter, list view and loading state it uses all live there.
 */
public final class NotificationItemClickListener implements AdapterView.OnItemClickListener {
    public final NotificationsFragment2 fragment;

    public NotificationItemClickListener(NotificationsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Ignores taps while the first load has not yet produced an adapter and a request is still
        // running.
        if (fragment.adapter == null) {
            if (fragment.loading)
                return;
        }

        // With a header present, position 0 is the header row and not a notification. It opens the
        // first unread conversation that UserConversationFilter accepts for the current user, and
        // does nothing when there is no user or no match. The early return keeps the header out of
        // the adapter lookup below.
        if (fragment.listView.getHeaderViewsCount() > 0 && position == 0) {
            User self = GlobalData.getInstance().getUser();
            List<Conversation> conversations = self != null ? AppUtils.filter(new Select().from(Conversation.class).where("IsRead = 0").execute(), new UserConversationFilter(self, 1)) : new ArrayList<Conversation>();
            if (!conversations.isEmpty()) {
                ChatActivity.openConversationFromFragment(fragment, conversations.get(0).id);
            }

            return;
        }

        Notification notification = null;

        if (fragment.adapter.getCount() > 0) {
            try {
                // List positions count header views, so the adapter index is shifted back by their
                // number: with one header, position 3 maps to item 2. A failing lookup is reported
                // to Crashlytics and leaves notification null, so the tap is ignored.
                notification = fragment.adapter.getItem(position - fragment.listView.getHeaderViewsCount());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        if (notification == null) return;

        // Marking as read runs alongside the navigation below and does not wait for it. On success
        // the list is redrawn only if the fragment is still attached and has an adapter, and the
        // unread counter is refreshed; a failure is ignored.
        if (!notification.is_read) {
            CustomerApi.getInstance().markNotificationRead(notification, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    if (fragment.isAdded() && fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    Objects.requireNonNull(SalonApp.instance);
                    GlobalData.getInstance().getUnreadCounter().refresh();
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

        // An action in the data decides the target; the kind is consulted only when no action is
        // set.
        Notification.Action action = notification.data.action;

        if (action == null) {
            Notification.NotificationKind kind = notification.kind;
            // With neither an action nor a kind there is nowhere to go.
            if (kind == null) {
                return;
            }

            // Cases that break instead of returning continue to the URL handling after this
            // switch, so a contact notification can open both the contact screen and a web page.
            switch (kind) {
                case real_customer_registered:
                case added_to_contact_list: {
                    // A contact_id of 0 means there is no contact to open. A contact found in the
                    // local repository opens at once; otherwise it is fetched behind a progress
                    // indicator, and the screen opens only if the fragment is still attached when
                    // the reply arrives.
                    if (notification.data.contact_id != 0) {
                        Contact cachedContact = EventRepository.findContact(notification.data.contact_id);
                        if (cachedContact == null) {
                            AppUtils.setProgressVisible(true);
                            CustomerApi.getInstance().getContact(notification.data.contact_id, new Callback<Contact>() {
                                @Override
                                public void success(Contact contact, Response response) {
                                    AppUtils.dismissProgress(true);
                                    if (!fragment.isAdded() || fragment.getActivity() == null) {
                                        return;
                                    }

                                    Intent intent = new Intent(fragment.getActivity(), ContactActivity.class);
                                    intent.putExtra("contact_id", contact.id);
                                    fragment.startActivity(intent);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    AppUtils.dismissProgress(true);
                                    // The progress indicator is dismissed on both paths before
                                    // anything else, and the error goes to
                                    // CustomerApi.handleError.
                                    CustomerApi.getInstance().handleError(error, true);
                                }
                            });
                        } else {
                            Intent intent = new Intent(fragment.getActivity(), ContactActivity.class);
                            intent.putExtra("contact_id", notification.data.contact_id);
                            fragment.startActivity(intent);
                        }
                    }
                    break;
                }
                case conversation_message_received:
                case conversation_new_msg: {
                    // A null or empty conversation id opens nothing.
                    if (!TextUtils.isEmpty(notification.data.conversation_id)) {
                        ChatActivity.openConversationFromFragment(fragment, notification.data.conversation_id);
                    }
                    return;
                }
                case newsletter:
                    break;
                case event_approved:
                case event_created:
                case event_updated:
                case event_rejected:
                case event_canceled:
                case event_moved:
                case event_remind_done:
                case event_remind_start:
                case event_remind_start_tomorrow:
                case event_remind_review:
                case event_moved_to_new_master:
                case event_moved_to_new_master_by_colleague:
                case event_created_by_colleague:
                case event_updated_by_colleague:
                case event_canceled_by_colleague:
                case event_moved_by_colleague:
                case event_created_by_customer_for_employer:
                // Every event kind, and service_payment, opens the session screen with the view
                // extra set for the event with data.id.
                case service_payment: {
                    Intent intent = new Intent(fragment.getActivity(), SessionActivity.class);
                    intent.putExtra("view", true);
                    intent.putExtra("event_id", notification.data.id);
                    fragment.startActivity(intent);
                    return;
                }
                // Shares the notification message to the contact's number; unlike the
                // send_reminder action below, this path has no paid-feature check.
                case date_event_notice_reminder:
                    NotificationsFragment2.sendReminder(fragment, notification.data, notification.data.message);
                    return;
                default:
                    return;
            }

            // Reached only by the two contact kinds and newsletter; a blank URL ends the tap here.
            String url = notification.data.url;

            if (AppUtils.isBlankUrl(url)) {
                return;
            }

            Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
            intent.putExtra("url_extra", url);
            fragment.startActivity(intent);

        } else {
            switch (action) {
                case open_new_customers:
                    NewClientsActivity.launch(fragment.getActivity());
                    break;
                case open_ordering_settings:
                    SettingsMasterWebOrderingActivity.start(fragment.getActivity());
                    break;
                // Requires the host activity to be a MainActivity, as do open_offer_list and
                // open_offer; any other activity makes the cast throw ClassCastException.
                case open_sms_settings:
                    ((MainActivity) fragment.getActivity()).showSms();
                    break;
                case open_cabinet: {
                    // Builds the cabinet address ending in session_key= and hands the builder to
                    // KeyBuilder.appendSessionKey, whose string result is the URL opened.
                    String cabinetUrl = KeyBuilder.appendSessionKey(new StringBuilder().append("https://app.example/masters/me?session_key="));
                    Intent cabinetIntent = new Intent(fragment.getActivity(), WebViewActivity.class);
                    cabinetIntent.putExtra("url_extra", cabinetUrl);
                    fragment.startActivity(cabinetIntent);
                    break;
                }
                case open_masters_me: {
                    String mastersUrl = isAppUrl(notification.data.url)
                            ? KeyBuilder.appendSessionKey(new StringBuilder().append(notification.data.url).append("&session_key="))
                            : notification.data.url;
                    if (AppUtils.isBlankUrl(mastersUrl)) {
                        break;
                    }
                    Intent mastersIntent = new Intent(fragment.getActivity(), WebViewActivity.class);
                    mastersIntent.putExtra("url_extra", mastersUrl);
                    fragment.startActivity(mastersIntent);
                    break;
                }
                case open_conversation:
                case open_chat:
                    if (!TextUtils.isEmpty(notification.data.conversation_id)) {
                        ChatActivity.openConversationFromFragment(fragment, notification.data.conversation_id);
                    }
                    break;
                case open_offer_list:
                    ((MainActivity) fragment.getActivity()).showPartner();
                    break;
                case open_offer:
                    MainActivity activity = (MainActivity) fragment.getActivity();
                    activity.showPartner();

                    // The partner screen is shown first; when offer_id is positive the offer list
                    // is fetched and OfferCallback opens the matching offer on top of it.
                    if (notification.data.offer_id > 0) {
                        CustomerApi.getInstance().getPartnerOffers(new OfferCallback(notification.data.offer_id, activity));
                    }
                    break;
                case open_service_payment_settings:
                    fragment.startActivityForResult(new Intent(fragment.getActivity(), PrepaymentSettingsActivity.class), 123);
                    break;
                case open_event_confirmation:
                    Intent intent = new Intent(fragment.getActivity(), SessionActivity.class);
                    intent.putExtra("view", true);
                    intent.putExtra("event_id", notification.data.id);
                    fragment.startActivity(intent);
                    break;
                case send_reminder:
                case date_event_notice_reminder:
                    // Both reminder actions need the reminders_via_messengers paid feature;
                    // without it the channel-paused screen is shown instead of the share dialog.
                    // After the dialog is opened, a ReminderRunnable is posted to the tapped row's
                    // view, so it runs on the main thread once the current click handling is done.
                    if (PaidFeaturesManager.isAllowed(fragment.getActivity(), "reminders_via_messengers")) {
                        NotificationsFragment2.sendReminder(fragment, notification.data, notification.data.message);
                        view.post(new ReminderRunnable(this, 17));
                    } else {
                        ChannelPausedActivity.start(fragment.getActivity());
                    }
                    break;
                case send_whatsapp:
                    if (PaidFeaturesManager.isAllowed(fragment.getActivity(), "reminders_via_messengers")) {
                        try {
                            // startActivity throws ActivityNotFoundException when no app handles
                            // the intent; any exception here is only printed, and the tap then
                            // does nothing.
                            fragment.startActivity(ReminderReceiver.createWhatsAppIntent(notification.data.contact_phone, notification.data.message));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ChannelPausedActivity.start(fragment.getActivity());
                    }
                    break;
                case avito:
                    AvitoSettingsActivity.start(fragment.getActivity());
                    break;
                default:
                    break;

            }
        }

    }

    private static boolean isAppUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        return "https".equalsIgnoreCase(uri.getScheme()) && "app.example".equalsIgnoreCase(uri.getHost());
    }
}
