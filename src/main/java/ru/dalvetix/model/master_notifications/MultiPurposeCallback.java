/*
 * Packs several small callbacks into one class: the int kind picks the behaviour, and first and
 * second carry the values that behaviour needs, cast back to their types on each call. apply
 * filters notification settings, match entries and contacts; call handles grouped service lists,
 * adapter filling, a discount cover, contact services and opening a booking draft for a session;
 * onSelected refreshes a schedule screen. A caller must pair kind with the objects its branch
 * casts, or a ClassCastException follows.
 */
package ru.dalvetix.model.master_notifications;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeHandler;

import utils.AppUtils;

import app.matching.MatchHelper;

import functions.Action;
import app.api.callbacks.MasterFilter;
import app.booking.draft.EditableBookingDraft;
import app.click2.DiscountInfoFragment;
import app.click2.ViewClickHandler;
import databinding.ScheduleBinding;
import app.function.Predicate;
import app.schedule.ScheduleSettingsActivity;
import app.sessionview.MasterServiceCallback;
import app.sessionview.SessionSection;
import app.ui5.ScreenDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import employee2.EmployeeSelector;
import events.EventMatcher;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ContactService;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.screens.common.dialogs.ServiceLookupDiscountActivity;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;
import ru.dalvetix.screens.sessionview.SessionViewActivity;
import ru.eldenex.screens.profile.screens.address.DBPlaceInputView;

/**
 * Общий обработчик для нескольких мест; поведение выбирается по kind.
 */
public final class MultiPurposeCallback implements Predicate, Action, DBPlaceInputView.PlaceSelectionListener, EmployeeSelector.SelectionListener {
    /**
     * apply knows 0 and 6, call knows 1 to 4; any other value runs the default branch of the
     * method called, and onSelected ignores kind.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiPurposeCallback(Object first, Object second, int kind) {
        this.kind   = kind;
        this.first  = first;
        this.second = second;
    }

    @Override
    public final boolean apply(Object o) {
        switch (kind) {
            case 0: {
                NotificationSetting.Type type = (NotificationSetting.Type) first;
                SmsSetting.Target target = (SmsSetting.Target) second;
                NotificationSetting setting = (NotificationSetting) o;
                // Used by NotificationSetting.findSetting: a setting matches when both its parsed
                // type and its target equal the ones given.
                return setting.getType() == type && setting.target == target;
            }
            case 6: {
                MatchHelper.Matcher matcher = (MatchHelper.Matcher) first;
                MatchHelper.Entry entry = (MatchHelper.Entry) second;
                return matcher.matches((MatchHelper.Entry) o, entry);
            }
            default: {
                String nameQuery = (String) first;
                String phoneQuery = (String) second;
                Contact contact = (Contact) o;
                // The name is lowered with Locale.ROOT before the search, so an upper-case
                // nameQuery doesn't match; the phone check runs only for a non-empty phone.
                return contact.getName().toLowerCase(Locale.ROOT).contains(nameQuery)
                        || !TextUtils.isEmpty(contact.phone) && contact.phone.contains(phoneQuery);
            }
        }
    }

    @Override
    public final void call(Object o) {
        switch (kind) {
            case 1: {
                ArrayList items = (ArrayList) first;
                Map groups = (Map) second;
                String title = (String) o;
                // A header item with the group title goes first, then each entry of that group is
                // handled by MultiPurposeHandler with kind 5, adding to the same items list.
                items.add(new ServiceLookupDiscountActivity.Item(title));
                AppUtils.forEach((Iterable) groups.get(title), new MultiPurposeHandler(items, title, 5));
                return;
            }
            case 2: {
                ServiceSelectionActivity activity = (ServiceSelectionActivity) first;
                ServiceSelectionActivity.ServiceAdapter adapter = (ServiceSelectionActivity.ServiceAdapter) second;
                List list = (List) o;
                activity.populateAdapter(adapter, list);
                return;
            }
            case 3: {
                DiscountInfoFragment fragment = (DiscountInfoFragment) first;
                CatalogDiscount discount = (CatalogDiscount) second;
                Bitmap bitmap = (Bitmap) o;
                fragment.cover.setImageBitmap(bitmap);
                // The click listener is attached only once the cover image has arrived.
                fragment.setClickListener(fragment.cover, new ViewClickHandler(fragment, discount, 0));
                return;
            }
            case 4: {
                ArrayList items = (ArrayList) first;
                Contact contact = (Contact) second;
                ContactService service = (ContactService) o;
                // Each contact service becomes a Service tied to the contact's profile id.
                items.add(new Service(service, contact.profile_id));
                return;
            }
            default: {
                ScreenDelegate delegate = (SessionSection) first;
                Event event = (Event) second;
                List list = (List) o;
                // Nothing happens when no master in the list matches the event.
                Master master = (Master) AppUtils.find(list, new EventMatcher(event, 1));
                if (master != null) {
                    EditableBookingDraft draft = new EditableBookingDraft();
                    draft.fillFromEvent(event);
                    if (!master.getServices().isEmpty()) {
                        // The draft's services go through MasterFilter only when the master offers
                        // services; then each master service goes to MasterServiceCallback with
                        // the draft before the edit screen opens.
                        AppUtils.forEach(draft.services, new MasterFilter(master, 2));
                    }
                    AppUtils.forEach(master.getServices(), new MasterServiceCallback(master, draft, 0));
                    EditSessionCustomerActivity.start((SessionViewActivity) delegate.activity, draft);
                }
                return;
            }
        }
    }

    @Override
    public final void onSelected(List<Master> list) {
        // The selected list isn't used: the screen rebuilds its regular rows and reloads the
        // flexible month currently shown in the calendar.
        ScheduleSettingsActivity screen = (ScheduleSettingsActivity) first;
        ScheduleBinding binding = (ScheduleBinding) second;
        screen.regularController.buildRows();
        screen.flexController.loadMonth(binding.calendarView.getCurrentDate().toDate());
    }
}
