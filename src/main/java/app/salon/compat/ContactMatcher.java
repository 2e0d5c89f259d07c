/*
 * Collects another set of small callbacks in one class: getId, combine, transform, call and test
 * each switch on the kind fixed at construction. Kinds without their own case take each method's
 * default branch and its fixed cast. The static DISPATCH_n constants are shared instances.
 * Transform kind 16 starts background work through DISPATCH_17, so those two kinds work as a pair.
 */
package app.salon.compat;

import android.text.TextUtils;

import app.api.callbacks.CustomerApi;
import app.contacts3.ContactItem;
import gcalendar.CalendarRepository;
import app.changes.EntityChangeStore;
import java.util.function.Predicate;
import app.schedulers.AppSchedulers;
import app.ui4.CalendarFragment;
import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;
import config.AppConfig;
import consumption.loaders.ConsumeLoader;

import java.util.ArrayList;

import ru.dalvetix.api.results.EventsResult;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ContactDispatch;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.stock.StockBalances;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.discount.ActionsActivity;
import functions.Action;
import functions.Combiner;
import functions.Transformer2;
import rx.Observable;
import rx.Subscription;

/**
 * Shared callback implementations; {@link #kind} selects the behaviour.
 */
public final class ContactMatcher implements Predicate, EntityChangeStore.IdGetter, Transformer2, Action, Combiner {
    /**
     * Fixed at construction and used by every method to pick its branch.
     */
    public final int kind;
    public static final ContactMatcher DISPATCH_0 = new ContactMatcher(0);
    public static final ContactMatcher DISPATCH_1 = new ContactMatcher(1);
    public static final ContactMatcher DISPATCH_2 = new ContactMatcher(2);
    public static final ContactMatcher DISPATCH_3 = new ContactMatcher(3);
    public static final ContactMatcher DISPATCH_4 = new ContactMatcher(4);
    public static final ContactMatcher DISPATCH_6 = new ContactMatcher(6);
    public static final ContactMatcher DISPATCH_7 = new ContactMatcher(7);
    public static final ContactMatcher DISPATCH_8 = new ContactMatcher(8);
    public static final ContactMatcher DISPATCH_9 = new ContactMatcher(9);
    public static final ContactMatcher DISPATCH_10 = new ContactMatcher(10);
    public static final ContactMatcher DISPATCH_11 = new ContactMatcher(11);
    public static final ContactMatcher DISPATCH_12 = new ContactMatcher(12);
    public static final ContactMatcher DISPATCH_13 = new ContactMatcher(13);
    public static final ContactMatcher DISPATCH_14 = new ContactMatcher(14);
    public static final ContactMatcher DISPATCH_15 = new ContactMatcher(15);
    public static final ContactMatcher DISPATCH_16 = new ContactMatcher(16);
    public static final ContactMatcher DISPATCH_17 = new ContactMatcher(17);
    public static final ContactMatcher DISPATCH_18 = new ContactMatcher(18);
    public static final ContactMatcher DISPATCH_19 = new ContactMatcher(19);
    public static final ContactMatcher DISPATCH_20 = new ContactMatcher(20);
    public static final ContactMatcher DISPATCH_21 = new ContactMatcher(21);
    public static final ContactMatcher DISPATCH_22 = new ContactMatcher(22);
    public static final ContactMatcher DISPATCH_23 = new ContactMatcher(23);
    public static final ContactMatcher DISPATCH_24 = new ContactMatcher(24);
    public static final ContactMatcher DISPATCH_25 = new ContactMatcher(25);
    public static final ContactMatcher DISPATCH_26 = new ContactMatcher(26);
    public static final ContactMatcher DISPATCH_27 = new ContactMatcher(27);
    public static final ContactMatcher DISPATCH_28 = new ContactMatcher(28);
    public static final ContactMatcher DISPATCH_29 = new ContactMatcher(29);

    public ContactMatcher(int i) {
        super();
        this.kind = i;
    }

    /**
     * Kinds 5 and 7 read a Contact id, kind 25 reads a Consume id, and every other kind reads a
     * Service id.
     */
    @Override
    public final int getId(Object o) {
        switch(this.kind) {
            case 5: {
                return ((Contact)o).id;
            }
            case 7: {
                return ((Contact)o).id;
            }
            case 25: {
                Consume consume = (Consume)o;
                String key = ConsumeLoader.ARG_TIME;
                return consume.id;
            }
            default: {
                return ((Service)o).id;
            }
        }
    }

    @Override
    public final Object combine(Object first, Object second) {
        switch(this.kind) {
            case 12: {
                // True only when both the dispatch's sent flag and the second value are true. The
                // Boolean second is unboxed, so a null second throws.
                ContactDispatch contactDispatch = (ContactDispatch)first;
                Boolean sent = (Boolean)second;
                return contactDispatch.sent && sent;
            }
            default: {
                // Works as an accumulator: it appends the contact's phone numbers to the list it
                // is given and returns that same list, not a new one.
                Contact contact = (Contact)first;
                ArrayList phones = (ArrayList)second;
                int maxContacts = ImportContactsActivity.MAX_CONTACTS;
                phones.addAll(contact.getPhoneNumbers());
                return phones;
            }
        }
    }

    @Override
    public final Object transform(Object o) {
        switch(this.kind) {
            case 6: {
                // Passes the balances through unchanged, wrapped in a one-item Observable.
                StockBalances stockBalances = (StockBalances)o;
                CustomerApi api = CustomerApi.instance;
                return Observable.just(stockBalances);
            }
            case 13: {
                return ((Service)o).duration;
            }
            case 14: {
                // Counts whole quarters, with the int cast truncating toward zero. For example,
                // 1.6 / 0.25 = 6.4, which becomes 6, and -0.3 becomes -1.2, which becomes -1.
                float f = (Float)o;
                AppConfig.AppConfigEntry defaults = AppConfig.defaults;
                return (int)(f / 0.25f);
            }
            case 16: {
                EventsResult eventsResult = (EventsResult)o;
                // The events are copied into a new list so the background refresh works on its own
                // list, not the one inside the result.
                ArrayList events = new ArrayList<>(eventsResult.getEvents());
                // Refresh the loaded events in the background
                Observable observable = Observable.just(events).subscribeOn(AppSchedulers.getIoScheduler()).map(DISPATCH_17::transform);
                // The subscription is fire-and-forget. The result is emitted at once, without
                // waiting for the refresh on the IO scheduler.
                observable.subscribe();
                return Observable.just(eventsResult);
            }
            case 17: {
                // Refreshes the events in the list and returns null. Its only caller in this class
                // is the background chain from kind 16, which ignores the value.
                Event.refreshList(((ArrayList)o));
                return null;
            }
            case 20: {
                return ((CalendarRepository.CalendarItem)o).name;
            }
            case 26: {
                // Removes every plus sign in the string, wherever it appears.
                return ((String)o).replace("+", "");
            }
            default: {
                return ((MasterKind)o).services_group_id;
            }
        }
    }

    @Override
    public final void call(Object o) {
        switch(this.kind) {
            case 9: {
                // Sets the static view mode before showing the calendar, so the calendar opens in
                // that mode.
                MainActivity activity = (MainActivity)o;
                CalendarFragment.viewMode = 2;
                activity.showCalendar();
                return;
            }
            case 18: {
                // Ends the given subscription, so no further items reach its subscriber.
                Subscription subscription = (Subscription)o;
                int defaultFlag = BaseActivity2.DEFAULT_FLAG;
                subscription.unsubscribe();
                return;
            }
            case 19: {
                ((ScreenDelegate)o).onStop2();
                return;
            }
            default: {
                // Marks the contact item as selected by changing the item in place.
                ContactItem item = (ContactItem)o;
                int itemType = ImportContactsActivity.MAX_CONTACTS;
                item.selected = true;
                return;
            }
        }
    }

    @Override
    public final boolean test(Object o) {
        switch(this.kind) {
            case 4: {
                // Keeps only confirmed events.
                return ((Event)o).isConfirmed();
            }
            case 8: {
                return ((MarketingTemplate)o).type.equals("defender_day");
            }
            case 10: {
                // TextUtils.isEmpty is true for both null and "", so services with a missing or
                // empty description are filtered out.
                return !TextUtils.isEmpty(((Service)o).getDescription());
            }
            case 11: {
                // Keeps only events that have a contact attached.
                return ((Event)o).contact != null;
            }
            case 15: {
                // Excludes the current user's own chat entry. A chat user with a null chat_user_id
                // throws NullPointerException.
                return !((ChatUser)o).chat_user_id.equals(GlobalData.getInstance().getCurrentUser().getChatUserId());
            }
            case 23: {
                // Kinds 23 and 24 behave the same: both keep only group items that have no parent.
                ServiceLookupActivity.GroupItem groupItem = (ServiceLookupActivity.GroupItem)o;
                String serviceNameExtra = ServiceLookupActivity.SERVICE_NAME_EXTRA;
                return groupItem.parent == null;
            }
            case 24: {
                ServiceLookupActivity.GroupItem groupItem = (ServiceLookupActivity.GroupItem)o;
                String serviceNameExtra = ServiceLookupActivity.SERVICE_NAME_EXTRA;
                return groupItem.parent == null;
            }
            default: {
                // Keeps discounts that are not active, so active ones are filtered out.
                Discount discount = (Discount)o;
                int defaultId = ActionsActivity.Extras.DEFAULT_ID;
                return !discount.is_active;
            }
        }
    }
}
