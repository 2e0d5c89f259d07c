/*
 * Routes click events for many screens through one View.OnClickListener. Each instance stores an
 * action code with two untyped objects, and onClick switches on the code, casts holder and data to
 * the types that branch expects, and runs that screen's response. Most branches build an Intent
 * from a field of data and start an activity, some for a result with a fixed request code. Others
 * save or reject an event, check registration input, remove a gallery photo, open an SMS app, swap
 * in a fragment or toggle a schedule slot. Callers must pair each code with matching holder and
 * data types, or the casts throw ClassCastException at click time.
 */
package app.clicks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import app.sessionview.ProfilePresenter;
import app.sessionview.GallerySection;

import app.contacts.invite.ContactSelectionPanel;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.NotificationChannel;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Promocode;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.master_notifications.MultiPurposeCallback;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import ru.dalvetix.screens.discount.details.DescriptionActivity;
import ru.dalvetix.screens.discount.details.DiscountDetailsActivity;
import ru.dalvetix.screens.marketplace.masterdetails.AboutActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;
import ru.dalvetix.screens.registration.activity.RegistrationActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.sessionview.PromoDescriptionActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import ru.dalvetix.screens.settings.modern.ChannelPausedActivity;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;
import ru.dalvetix.views.gallery.GalleryView;

import app.ui4.ContactEventFilter;
import app.ui4.ViewSessionFragment;

import selection.ChannelSelectionActivity;
import app.marketing2.ChannelsEditor;
import app.marketing.dispatch.DispatchDateField;
import ui.marketing.PresetDayIntervalActivity;
import app.event.sections.ActionButtonsSection;
import filter.EventData;
import filter.EventServiceFilter;
import app.reject.RejectConfirmFragment;
import app.reject.RejectEventCallback;
import app.reject.CancelEventCallback;
import app.api.callbacks.CustomerApi;
import registration3.RegistrationButtonBinder;
import registration3.RegistrationCallback;
import config.AppConfig;
import app.session2.EditSessionPromocodePresenter;
import repository.EventRepository;
import app.dialogs.SalonRepository;
import app.booking.draft.EditableBookingDraft;
import app.clientcard.ClientEditFragment;
import textstyle.CustomerNoteActivity;
import customergroups.CustomerGroupActivity;
import app.paywall3.CurrencyFragmentHolder;
import app.paywall3.CurrencyFragment;
import app.dialog2.DayScheduleActivity;
import app.sms.SmsSenderHolder;
import app.service.edit.ServiceSpecializationActivity;
import app.click2.MasterLocationSection;
import app.click2.AboutTextLayoutListener;
import java.util.Collections;

/**
 * Holds no state beyond the three final fields set in the constructor, so the branch and its
 * targets are fixed for the whole life of the listener.
 */
public final class ClickHandler implements View.OnClickListener {

    /**
     * Branch selector for onClick: 0 through 18 each pick a case, and every other value, negative
     * ones included, runs the default day-schedule branch.
     */
    public final int action;
    /**
     * The screen, section, presenter or view holder that owns the clicked view; each branch casts
     * it to its own type, for example SlotsAdapter for 0 or DayScheduleActivity for the default.
     */
    public final Object holder;
    /**
     * The item the click acts on, such as an Event, Master or ViewHolder; branches 12 and 16
     * accept null here and then leave the matching Intent extra out.
     */
    public final Object data;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Passes the adapter's date and the slot bound to the clicked row to the adapter's
                // listener; with no listener set, the click does nothing.
                final ru.dalvetix.screens.dateselection.SlotsAdapter slotsAdapter = (ru.dalvetix.screens.dateselection.SlotsAdapter) holder;
                final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) data;

                if (slotsAdapter.listener != null) {
                    slotsAdapter.listener.onSlotPicked(slotsAdapter.date, ((ru.dalvetix.screens.dateselection.SlotsAdapter.SlotViewHolder) holder).boundSlot);
                }
                return;
            }
            case 1: {
                final MasterLocationSection masterLocationSection = (MasterLocationSection) holder;
                final Master master = (Master) data;

                // The section's activity is cast to DiscountDetailsActivity, so this branch needs
                // the section to live in that screen; the master's about text is then shown in
                // AboutActivity.
                Activity activity = (DiscountDetailsActivity) masterLocationSection.activity;
                Intent intent = new Intent(activity, AboutActivity.class);
                intent.putExtra(AboutActivity.aboutTextExtraKey, master.about);
                activity.startActivity(intent);
                return;
            }
            case 2: {
                final AboutTextLayoutListener eventSection = (AboutTextLayoutListener) holder;
                final CatalogDiscount data = (CatalogDiscount) this.data;

                // The activity to start from is reached through the listener's owner section, and
                // the text shown is the discount's description.
                Activity activity = eventSection.owner.activity;
                Intent intent = new Intent(activity, DescriptionActivity.class);
                intent.putExtra(DescriptionActivity.EXTRA_ABOUT_TEXT, data.description);
                activity.startActivity(intent);
                return;
            }
            case 3: {
                final ViewSessionFragment viewSessionFragment = (ViewSessionFragment) holder;
                final ArrayList movementIds = (ArrayList) data;

                // The two flags are worked out from the event id and the list: with id 0 both are
                // false; with id 42 and an empty list both are true; with id 42 and two movement
                // ids only the last flag is true. 7218 is the request code the fragment's result
                // handler must match.
                SessionMovementListActivity.startForResult(viewSessionFragment,
                        movementIds,
                        viewSessionFragment.event.id,
                        movementIds.isEmpty() && viewSessionFragment.event.id > 0,
                        viewSessionFragment.event.id > 0,
                        7218);
                return;
            }
            case 4: {
                final ChannelsEditor channelsEditor = (ChannelsEditor) holder;
                final Activity activity = (Activity) data;
                ArrayList channels = channelsEditor.channels;
                // The selected channels are copied into a new list before going into the Intent,
                // while the full option list is passed as the editor holds it.
                ArrayList selectedChannels = new ArrayList<>(channelsEditor.selectedChannels);
                Intent intent = new Intent(activity, ChannelSelectionActivity.class);
                intent.putExtra("ChannelSelectionActivity.EXTRA_OPTIONS", channels);
                intent.putExtra("ChannelSelectionActivity.EXTRA_SELECTED", selectedChannels);
                // The result comes back to the given activity's onActivityResult under request
                // code 3968.
                activity.startActivityForResult(intent, 3968);
                return;
            }
            case 5: {
                final DispatchDateField dispatchDateField = (DispatchDateField) holder;
                final Activity activity = (Activity) data;
                Intent intent = new Intent(activity, PresetDayIntervalActivity.class);
                // The field's current period is handed to the picker, which returns its choice to
                // the activity under request code 9231.
                intent.putExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD", dispatchDateField.period);
                activity.startActivityForResult(intent, 9231);
                return;
            }
            case 6: {
                final ActionButtonsSection actionButtonsSection = (ActionButtonsSection) holder;
                final Event selectedEvent = (Event) data;

                // Nothing happens unless every listener on the activity reports it is done; then
                // anyListenerHandles is called with the selected event before the edited session
                // is read.
                if (!actionButtonsSection.activity.allListenersConsumed()) {
                    return;
                }
                actionButtonsSection.activity.anyListenerHandles(selectedEvent);
                EventData editableEvent = actionButtonsSection.getSession();

                // Takes this branch when date, start slot, duration or master differ between the
                // selected event and the session; for example a start slot of 10 in the event and
                // 12 in the session builds a fresh Event here.
                if (!(selectedEvent.date.equals(editableEvent.date) &&
                        selectedEvent.start_slot == editableEvent.startSlot &&
                        selectedEvent.duration == editableEvent.getRemainingAmount() &&
                        selectedEvent.master_id == editableEvent.masterId)) {

                    editableEvent = actionButtonsSection.getSession();
                    // The new Event carries only the selected event's id, contact and createAmount
                    // plus the session's values, so fields not copied here are not part of this
                    // save.
                    Event event = new Event();
                    event.contact = selectedEvent.contact;

                    event.start_slot = actionButtonsSection.getSession().startSlot;
                    event.duration = actionButtonsSection.getSession().getRemainingAmount();
                    event.date = actionButtonsSection.getSession().date;
                    event.comment = actionButtonsSection.getSession().note;
                    event.event_services = actionButtonsSection.getSession().services;

                    event.setSmsSettings(actionButtonsSection.getSession().defaultSmsSettings);
                    // setColorValue receives the session's duration field, while the event's
                    // duration comes from getRemainingAmount.
                    event.setColorValue(actionButtonsSection.getSession().duration);

                    event.createAmount = selectedEvent.createAmount;
                    ArrayList<Integer> changedPhotos = actionButtonsSection.getSession().getPhotoIds();
                    // Temporary photo ids are stripped through the iterator, since removing from
                    // the list inside a for-each loop would throw ConcurrentModificationException.
                    ListIterator<Integer> iterator = changedPhotos.listIterator();

                    while (iterator.hasNext()) {
                        if (iterator.next().intValue() == Photo.TEMPORARY_ID) {
                            iterator.remove();
                        }
                    }
                    event.images = changedPhotos;

                    AppUtils.setLockEnabled(false);
                    event.id = selectedEvent.id;
                    // Both flags are passed as false, and ActionButtonsSection.SaveCallback
                    // receives the result; this path returns without changing selectedEvent.
                    CustomerApi.getInstance().saveEvent(event, false, false, new ActionButtonsSection.SaveCallback(actionButtonsSection));
                    return;
                }
                // Reached only when date, start slot, duration and master all match; here the
                // selected event itself is updated and saved instead of a new one.
                EventData scheduledEditableEvent = actionButtonsSection.getSession();

                if (selectedEvent.start_slot == scheduledEditableEvent.startSlot &&
                        selectedEvent.duration == scheduledEditableEvent.getRemainingAmount()) {
                    Date scheduledDate = scheduledEditableEvent.date;
                    if ((scheduledDate == null || scheduledDate.equals(selectedEvent.date))
                            && scheduledEditableEvent.note.equals(selectedEvent.getComment())) {
                        boolean servicesMatch = true;
                        ArrayList<EventService> es = selectedEvent.event_services;

                        // Each session service is looked up among the event's services with an
                        // EventServiceFilter; the first one not found sets servicesMatch to false
                        // and stops the loop.
                        for (EventService scheduledEs : (List<EventService>) scheduledEditableEvent.services) {
                            if (AppUtils.find(es, new EventServiceFilter(scheduledEs, 0)) == null) {
                                servicesMatch = false;
                                break;
                            }
                        }

                        if (servicesMatch) {
                            selectedEvent.images.equals(scheduledEditableEvent.getPhotoIds());
                        }
                    }
                }
                // The selected event is overwritten field by field with the session's values, so
                // its own id and contact go out with the save unchanged.
                selectedEvent.start_slot = actionButtonsSection.getSession().startSlot;
                selectedEvent.duration = actionButtonsSection.getSession().getRemainingAmount();
                selectedEvent.date = actionButtonsSection.getSession().date;
                actionButtonsSection.event.comment = actionButtonsSection.getSession().note;
                selectedEvent.event_services = actionButtonsSection.getSession().services;

                selectedEvent.setSmsSettings(actionButtonsSection.getSession().defaultSmsSettings);
                selectedEvent.setColorValue(actionButtonsSection.getSession().duration);
                ArrayList<Integer> changedPhotos = actionButtonsSection.getSession().getPhotoIds();
                ListIterator<Integer> iterator = changedPhotos.listIterator();

                // Same temporary-id filtering as in the other path, applied before the ids become
                // the event's images.
                while (iterator.hasNext()) {
                    if (iterator.next().intValue() == Photo.TEMPORARY_ID) {
                        iterator.remove();
                    }
                }
                selectedEvent.images = changedPhotos;
                CustomerApi.getInstance().saveEvent(selectedEvent, false, false, new ActionButtonsSection.SaveCallback(actionButtonsSection));
                return;
            }
            case 7: {
                final RejectConfirmFragment rejectConfirmFragment = (RejectConfirmFragment) holder;
                final Event eventValue = (Event) data;

                // anyListenerHandles is evaluated only when allListenersConsumed is true, because
                // of the short-circuit &&.
                if (rejectConfirmFragment.activity.allListenersConsumed() && rejectConfirmFragment.activity.anyListenerHandles(eventValue)) {
                    // Events not yet done are rejected with the chosen reason. Done events
                    // are sent status 3 with the cancel callback.
                    if (eventValue.state != Event.EventState.done) {
                        CustomerApi api = CustomerApi.getInstance();
                        // The reason is read from the text field at click time, so whatever is
                        // typed when the button is pressed is sent.
                        String reason = rejectConfirmFragment.reasonText.getText().toString();
                        // PostActionEventCallback receives the API, the event's date, the event
                        // and a RejectEventCallback for the fragment.
                        app.api.ApiProvider.getApi().postRejectEventMaster(eventValue.id, reason, api.getSessionKey(),
                                new app.api.callbacks.PostActionEventCallback(api, eventValue.date, new RejectEventCallback(rejectConfirmFragment), eventValue));
                    } else {
                        CustomerApi.getInstance().postEventAction(eventValue, new CancelEventCallback(rejectConfirmFragment), 3);
                    }
                }
                return;
            }
            case 8: {
                final RegistrationButtonBinder nextStepClickListener = (RegistrationButtonBinder) holder;
                final Fragment step2 = (Fragment) data;

                // Checks run in order and stop at the first failure: an invalid email flags only
                // the email field; a valid email with passwords "abc" and "abd" flags the repeat
                // field.
                if (!AppUtils.isValidEmail(nextStepClickListener.emailField.getText().toString(), false)) {
                    nextStepClickListener.emailField.setError(nextStepClickListener.fragment.getString(R.string.error_message_error_email));
                    nextStepClickListener.emailField.requestFocus();
                } else if (!nextStepClickListener.passwordField.getText().toString().equals(nextStepClickListener.passwordRepeatField.getText().toString())) {
                    nextStepClickListener.passwordRepeatField.setError(nextStepClickListener.fragment.getString(R.string.change_password_toast_passwords_not_equal));
                    nextStepClickListener.passwordRepeatField.requestFocus();
                } else {
                    // Reads the last email stored in salon_preferences, or "" when none has been
                    // stored yet.
                    String oldEmail = step2.getContext().getSharedPreferences("salon_preferences", Activity.MODE_PRIVATE).getString("last_user_email", "");
                    // With a live session and the same email as last time, sign-in is skipped and
                    // the flow moves straight to registration step 1.
                    if (CustomerApi.getInstance().hasSession() && oldEmail.equals(nextStepClickListener.emailField.getText().toString())) {
                        AppConfig.AnalyticsEvents.Registration1Step.track();
                        nextStepClickListener.dispatch(new RegistrationActivity.RegistrationStep(1));
                    } else {
                        HashMap<String, String> userData = new HashMap<>();
                        // The raw email is stored with apply here, then overwritten below by the
                        // lowercased email through a synchronous commit.
                        nextStepClickListener.fragment.getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                                .edit()
                                .putString("last_user_email", nextStepClickListener.emailField.getText().toString()).apply();
                        String email = nextStepClickListener.emailField.getText().toString().toLowerCase();
                        userData.put("email", email);
                        userData.put("password", nextStepClickListener.passwordField.getText().toString());
                        userData.put("password_confirmation", nextStepClickListener.passwordRepeatField.getText().toString());
                        SharedPreferences shared = nextStepClickListener.fragment.getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
                        shared.edit().putString("last_user_email", email).commit();

                        // Sign-in runs asynchronously, and RegistrationCallback handles the
                        // outcome for the binder.
                        CustomerApi.getInstance().signInWithParams(userData, new RegistrationCallback(nextStepClickListener));
                    }
                }

                return;
            }
            case 9: {
                final EditSessionPromocodePresenter editSessionPromocodePresenter = (EditSessionPromocodePresenter) holder;
                final Promocode data = (Promocode) this.data;

                Activity activity = editSessionPromocodePresenter.activity;
                Intent intent = new Intent(activity, PromoDescriptionActivity.class);
                // The promo code's description is shown in a separate screen started from the
                // presenter's activity.
                intent.putExtra(PromoDescriptionActivity.EXTRA_DESCRIPTION_TEXT, data.description);
                activity.startActivity(intent);
                return;
            }
            case 10: {
                final ProfilePresenter profilePresenter = (ProfilePresenter) holder;
                final Event eventValue = (Event) data;

                // Tracking runs on every click, even when the event has no contact and nothing
                // else happens.
                profilePresenter.trackEvent("hxuuhe");
                if (eventValue.contact != null) {
                    // A positive employer_id takes the employee path; zero or a negative value
                    // falls through to the plain draft below.
                    if (eventValue.employer_id > 0) {
                        final Contact employee = EventRepository.findContact(eventValue.employer_id);

                        if (employee != null) {
                            // The draft uses the employee as its contact, keeps the event's master
                            // as secondaryId, and takes the tag and the name of the event's
                            // original contact as tag and note.
                            EditableBookingDraft draft = new EditableBookingDraft();
                            draft.fillFromEvent(eventValue);
                            draft.setContact(employee);
                            draft.secondaryId = eventValue.master_id;
                            draft.tag = eventValue.contact.getTag();
                            draft.note = eventValue.contact.getName();
                            draft.employer = Boolean.TRUE;
                            // Services matched by ContactEventFilter for the employee in mode 2
                            // are removed from the draft before editing.
                            AppUtils.removeWhere(draft.eventServices, new ContactEventFilter(employee, 2));

                            // The presenter's activity must be a SessionViewActivity, since
                            // startForResult takes that type.
                            EditSessionCustomerActivity.startForResult((SessionViewActivity) profilePresenter.activity, draft);
                            return;
                        }
                        // When the employee is not stored locally it is fetched, and
                        // MultiPurposeCallback in mode 5 continues with this event once the data
                        // arrives.
                        profilePresenter.fetchEmployer(SalonRepository.INSTANCE.getEmployees(eventValue.employer_id),
                                new MultiPurposeCallback(profilePresenter, eventValue, 5));
                        return;
                    }

                    // Without an employer, the draft is filled from the event alone.
                    EditableBookingDraft draft = new EditableBookingDraft();
                    draft.fillFromEvent(eventValue);
                    EditSessionCustomerActivity.startForResult((SessionViewActivity) profilePresenter.activity, draft);
                }
                return;
            }
            case 11: {
                final GallerySection gallerySection = (GallerySection) holder;
                final Event eventValue = (Event) data;

                // The event's contact is wrapped in a MarketMaster to open the customer-facing
                // master details.
                CustomerMasterDetailsActivity.start(gallerySection.activity, new MarketMaster(eventValue.contact));
                return;
            }
            case 12: {
                final ModernNotificationEditActivity notificationsActivity = (ModernNotificationEditActivity) holder;
                final NotificationChannel channel = (NotificationChannel) data;

                Intent intent = new Intent(notificationsActivity, ChannelPausedActivity.class);
                // With a null channel the paused screen opens without the channel extra; otherwise
                // the channel goes in as its string form.
                if (channel != null) {
                    intent.putExtra(ChannelPausedActivity.extraChannel, channel.toString());
                }
                notificationsActivity.startActivityForResult(intent, 4990);
                return;
            }
            case 13: {
                final GalleryView.ImageViewHolder imageViewHolder = (GalleryView.ImageViewHolder) holder;
                final GalleryView.GalleryListener galleryListener = (GalleryView.GalleryListener) data;

                // The photo comes from the clicked holder, and the gallery is reached by casting
                // the listener to ViewerListener.
                Photo photo = imageViewHolder.photo;
                GalleryView galleryView = ((GalleryView.ViewerListener) galleryListener).galleryView;
                int index;
                // Saved photos (positive id) are found by equality. Unsaved photos are found
                // through indexOfPhoto.
                if (photo.id > 0) {
                    index = galleryView.photos.indexOf(photo);
                } else {
                    index = galleryView.indexOfPhoto(photo);
                }
                // The photos list and photoStore.pendingUrls are kept in step by index, so the same
                // position is removed from both.
                galleryView.photos.remove(index);
                galleryView.photoStore.pendingUrls.remove(index);
                GalleryView.PhotoAdapter adapter = galleryView.adapter;
                // Unless hidden, the adapter shows an extra item before the photos
                adapter.notifyItemRemoved(!adapter.readOnly ? index + 1 : index);
                // Only unsaved photos (negative id) that belong to a saved event (event_id above
                // 0) have their row deleted, using a bound parameter for PhotoId.
                int id = photo.id;
                if (id < 0 && photo.event_id > 0) {
                    ActiveAndroid.execSQL("DELETE FROM Photos WHERE PhotoId=?", new Object[]{Integer.valueOf(id)});
                }
                return;
            }
            case 14: {
                final SmsSenderHolder smsSenderHolder = (SmsSenderHolder) holder;
                final Fragment fragment = (Fragment) data;
                // The contact's full phone number becomes an smsto: URI, so a messaging app opens
                // addressed to that number with an empty body.
                final String phoneNumber = smsSenderHolder.contact.getFullPhone().number;
                Uri uri = Uri.parse("smsto:" + phoneNumber);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.putExtra("sms_body", "");
                // resolveActivity checks that some app can handle the Intent first; without one,
                // startActivity would throw ActivityNotFoundException, so a toast is shown
                // instead.
                if (smsIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                    AppUtils.setLockEnabled(false);
                    fragment.startActivity(smsIntent);
                } else {
                    AppUtils.showToast(fragment.getActivity(), R.string.error_message_no_activity_to_sms);
                }

                // The holder is dismissed in both cases, whether or not an SMS app was found.
                smsSenderHolder.dismiss();
                return;
            }
            case 15: {
                final ClientEditFragment clientEditFragment = (ClientEditFragment) holder;
                final Contact contact = (Contact) data;

                Intent intent = new Intent(clientEditFragment.getActivity(), CustomerNoteActivity.class);
                intent.putExtra(CustomerNoteActivity.EXTRA_TEXT, contact.note);
                // Starting from the fragment routes the edited note back to the fragment's own
                // onActivityResult under request code 3493.
                clientEditFragment.startActivityForResult(intent, 3493);
                return;
            }
            case 16: {
                final ContactSelectionPanel contactSelectionPanel = (ContactSelectionPanel) holder;
                final CustomerGroup customerGroup = (CustomerGroup) data;

                Fragment fragment = contactSelectionPanel.selection;
                Intent intent = new Intent(fragment.getActivity(), CustomerGroupActivity.class);
                // With a null group the screen opens without EXTRA_GROUP.
                if (customerGroup != null) {
                    intent.putExtra(CustomerGroupActivity.EXTRA_GROUP, customerGroup);
                }
                fragment.startActivityForResult(intent, 2853);
                return;
            }
            case 17: {
                final CurrencyFragmentHolder currencyFragmentHolder = (CurrencyFragmentHolder) holder;
                final List list = (List) data;

                // The list must be an ArrayList of Parcelable tariffs, since it is cast and stored
                // with putParcelableArrayList.
                ArrayList tariffs = (ArrayList) list;
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("ARG_TARIFS", tariffs);
                Fragment fragment = new CurrencyFragment();
                fragment.setArguments(bundle);
                FragmentManager supportFragmentManager = currencyFragmentHolder.getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                // The fragment replaces whatever sits in R.id.root, and the back-stack entry lets
                // Back return to the previous content.
                transaction.replace(R.id.root, fragment, "currency_fragment");
                transaction.addToBackStack("currency");
                transaction.commit();
                return;
            }
            case 18: {
                final ServiceSpecializationActivity serviceSpecializationActivity = (ServiceSpecializationActivity) holder;
                final ServiceSpecializationGroupActivity.GroupNode node = (ServiceSpecializationGroupActivity.GroupNode) data;

                // Opens a new instance of the same activity for the chosen group's id, so nested
                // groups stack one screen per level.
                int groupId = node.group.id;
                Intent intent = new Intent(serviceSpecializationActivity, ServiceSpecializationActivity.class);
                intent.putExtra(ServiceSpecializationActivity.EXTRA_PROF_GROUP_ID, groupId);
                serviceSpecializationActivity.startActivityForResult(intent, 8485);
                return;
            }
            default: {
                final DayScheduleActivity dayScheduleActivity = (DayScheduleActivity) holder;
                final DayScheduleActivity.SlotViewHolder slotViewHolder = (DayScheduleActivity.SlotViewHolder) data;

                // Slots inside an enabled break cannot be toggled
                if (dayScheduleActivity.getModel().getDraft().getBreakTime().end <= 0 || slotViewHolder.slotValue < dayScheduleActivity.getModel().getDraft().getBreakTime().start
                        || slotViewHolder.slotValue > dayScheduleActivity.getModel().getDraft().getBreakTime().end
                        || !dayScheduleActivity.getBinding().breakSwitch.isChecked()) {
                    // Reaching here means the break is off (end at 0 or below), the break switch
                    // is off, or the slot lies outside the inclusive break range; with a break of
                    // 12 to 14 and the switch on, slot 13 is ignored but slot 15 is toggled.
                    ScheduleSlots scheduleSlots = dayScheduleActivity.getModel().getDraft().getSlots();

                    // A closed slot is reopened by leaving the closed list and joining the open
                    // list if absent; any other slot is taken out of force-free and closed.
                    if (scheduleSlots.getClosedSlots().contains(slotViewHolder.slotValue)) {
                        // The cast to Integer picks List.remove(Object); without it, slot 5 would
                        // remove whatever sits at index 5.
                        scheduleSlots.getClosedSlots().remove((Integer) slotViewHolder.slotValue);
                        if (!scheduleSlots.getSlots().contains(slotViewHolder.slotValue)) {
                            scheduleSlots.getSlots().add(slotViewHolder.slotValue);
                        }
                    } else {
                        if (scheduleSlots.force_free_slots.contains(slotViewHolder.slotValue)) {
                            scheduleSlots.force_free_slots.remove((Integer) slotViewHolder.slotValue);
                        }
                        scheduleSlots.getClosedSlots().add(slotViewHolder.slotValue);
                    }
                    ArrayList<Integer> closedSlots = scheduleSlots.getClosedSlots();
                    // Both lists are sorted after each toggle, since added slots are appended at
                    // the end.
                    Collections.sort(closedSlots);
                    ArrayList<Integer> Slots = scheduleSlots.getSlots();
                    Collections.sort(Slots);

                    // The slot shows as selected when it is open and not closed, or not open but
                    // force-free, and only while the work-day switch is on.
                    slotViewHolder.itemBinding.slotText.setSelected((scheduleSlots.getSlots().contains(slotViewHolder.slotValue)
                            && !scheduleSlots.getClosedSlots().contains(slotViewHolder.slotValue) ||
                            !scheduleSlots.getSlots().contains(slotViewHolder.slotValue)
                                    && scheduleSlots.force_free_slots.contains(slotViewHolder.slotValue))
                            && dayScheduleActivity.getBinding().workDaySwitch.isChecked());
                    // Any accepted toggle enables saving; an ignored click inside the break leaves
                    // the button as it was.
                    dayScheduleActivity.enableSaveButton();
                }
                return;
            }
        }
    }

    /**
     * Arguments come as holder, data, action, while the fields are declared in the order action,
     * holder, data.
     */
    public ClickHandler(Object holder, Object data, int action) {
        this.action = action;
        this.holder = holder;
        this.data = data;
    }
}
