/*
 * Packs many small callbacks into one class whose instances act as getId, transform, call or test
 * for a framework. The int kind fixed at construction picks which switch branch each method runs,
 * and the static DISPATCH_n constants are ready-made instances for the kinds in use. In every
 * method, any kind without its own case falls through to the default branch, which casts its
 * argument to one fixed type. Passing an object that doesn't match the cast for that kind throws
 * ClassCastException.
 */
package app.salon.compat;

import app.api.callbacks.CustomerApi;
import app.changes.EntityChangeStore;
import app.customerhome.MainMenuController;
import org.greenrobot.eventbus.EventBus;
import java.util.function.Predicate;
import app.menu.MainMenuFragment;
import app.payment2.CardAddHelper;
import repository.EventRepository;
import app.slots3.DateHolder;
import app.ui4.CalendarFragment;
import app.ui5.ScreenDelegate;
import consumption.loaders.ConsumeLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import ru.dalvetix.api.results.LoginResult;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.PaymentPaginationResult;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.chat.ChatMessage;
import ru.dalvetix.model.chat.Conversation;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.MovementsItemResult;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.model.stock.StockBrands;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.common.dialogs.ServiceLookupActivity;
import ru.dalvetix.screens.login.CustomerConfirmFragment;
import functions.Action;
import functions.Transformer2;

/**
 * Shared callback implementations; {@link #kind} selects the behaviour.
 */
public final class ApiParams implements Transformer2, EntityChangeStore.IdGetter, Predicate, Action {
    /**
     * Chooses the branch in every interface method. It is never changed after construction, so one
     * instance always behaves the same way.
     */
    public final int kind;
    public static final ApiParams DISPATCH_0 = new ApiParams(0);
    public static final ApiParams DISPATCH_1 = new ApiParams(1);
    public static final ApiParams DISPATCH_2 = new ApiParams(2);
    public static final ApiParams DISPATCH_3 = new ApiParams(3);
    public static final ApiParams DISPATCH_4 = new ApiParams(4);
    public static final ApiParams DISPATCH_5 = new ApiParams(5);
    public static final ApiParams DISPATCH_6 = new ApiParams(6);
    public static final ApiParams DISPATCH_7 = new ApiParams(7);
    public static final ApiParams DISPATCH_8 = new ApiParams(8);
    public static final ApiParams DISPATCH_9 = new ApiParams(9);
    public static final ApiParams DISPATCH_11 = new ApiParams(11);
    public static final ApiParams DISPATCH_12 = new ApiParams(12);
    public static final ApiParams DISPATCH_13 = new ApiParams(13);
    public static final ApiParams DISPATCH_14 = new ApiParams(14);
    public static final ApiParams DISPATCH_15 = new ApiParams(15);
    public static final ApiParams DISPATCH_16 = new ApiParams(16);
    public static final ApiParams DISPATCH_17 = new ApiParams(17);
    public static final ApiParams DISPATCH_18 = new ApiParams(18);
    public static final ApiParams DISPATCH_19 = new ApiParams(19);
    public static final ApiParams DISPATCH_20 = new ApiParams(20);
    public static final ApiParams DISPATCH_21 = new ApiParams(21);
    public static final ApiParams DISPATCH_22 = new ApiParams(22);
    /** Shows the earliest date with free slots (EarliestDateCallback) by posting it. */
    public static final functions.Action<Object> earliestDateAction = DISPATCH_22::call;
    public static final ApiParams DISPATCH_23 = new ApiParams(23);
    public static final ApiParams DISPATCH_24 = new ApiParams(24);
    public static final ApiParams DISPATCH_25 = new ApiParams(25);
    public static final ApiParams DISPATCH_26 = new ApiParams(26);
    public static final ApiParams DISPATCH_27 = new ApiParams(27);
    public static final ApiParams DISPATCH_28 = new ApiParams(28);
    public static final ApiParams DISPATCH_29 = new ApiParams(29);

    /**
     * Any int is accepted, and a kind without a matching case in a method uses that method's
     * default branch.
     */
    public ApiParams(int i) {
        super();
        this.kind = i;
    }

    /**
     * Kind 8 reads the id of a Contact, and every other kind treats the object as a Consume and
     * returns its id.
     */
    @Override
    public final int getId(Object o) {
        switch(this.kind) {
            case 8: {
                return ((Contact)o).id;
            }
            default: {
                Consume consume = (Consume)o;
                String key = ConsumeLoader.ARG_TIME;
                return consume.id;
            }
        }
    }

    /**
     * Several branches return a one-item rx.Observable rather than a plain value, so the result
     * can be chained as an inner stream.
     */
    @Override
    public final Object transform(Object o) {
        switch(this.kind) {
            case 5: {
                return ((MasterKind)o).services_group_id;
            }
            case 6: {
                // Each brand is saved synchronously before the list is emitted, so anything
                // subscribed downstream sees brands that are already stored.
                StockBrands stockBrands = (StockBrands)o;
                CustomerApi api = CustomerApi.instance;
                for(Object brand: stockBrands.stock_item_brands) {
                    ((StockBrand)brand).save();
                }
                ArrayList stockItemBrands = stockBrands.stock_item_brands;
                return rx.Observable.just(stockItemBrands);
            }
            case 7: {
                // Saves every stock movement and then emits the whole result object, not just the
                // list of movements.
                MovementsItemResult movementsItemResult = (MovementsItemResult)o;
                CustomerApi api = CustomerApi.instance;
                for(Object movement: movementsItemResult.stock_movements) {
                    MovementItem movementItem = (MovementItem)movement;
                    movementItem.save();
                }
                return rx.Observable.just(movementsItemResult);
            }
            case 11: {
                return ((Contact)o).id;
            }
            case 15: {
                return ((Service)o).id;
            }
            case 16: {
                // Stores the auth type, the session key when one is present, and the customer,
                // then emits the unchanged login result. A null session key means saveSessionKey
                // is not called at all.
                LoginResult loginResult = (LoginResult)o;
                CustomerApi.getInstance().saveAuthType(1);
                if(loginResult.session_key != null) {
                    CustomerApi.getInstance().saveSessionKey(loginResult.session_key);
                }
                Customer customer = loginResult.customer;
                CustomerApi.getInstance().saveUserSession(customer);
                // The customer goes both into the saved session and into the in-memory GlobalData,
                // so later reads from either source agree.
                GlobalData.getInstance().setCustomer(customer);
                return rx.Observable.just(loginResult);
            }
            case 17: {
                // Marks the contact as coming from the contact list before saving it, so the saved
                // record carries the flag.
                Contact contact = (Contact)o;
                contact.isFromContactList = Boolean.TRUE;
                EventRepository.saveContact(contact);
                return rx.Observable.just(contact);
            }
            case 18: {
                List payments = CardAddHelper.collectPayments(((PaymentPaginationResult)o));
                return rx.Observable.just(payments);
            }
            case 21: {
                // String.replace removes every plus sign, not just a leading one. For example, "+1
                // 555" becomes "1 555".
                String s = (String)o;
                int maxContacts = ImportContactsActivity.MAX_CONTACTS;
                return s.replace("+", "");
            }
            default: {
                return ((Master)o).getName();
            }
        }
    }

    @Override
    public final void call(Object o) {
        switch(this.kind) {
            case 13: {
                // The static view mode is set before showCalendar runs, so the calendar opens in
                // that mode.
                MainActivity activity = (MainActivity)o;
                CalendarFragment.viewMode = 2;
                activity.showCalendar();
                return;
            }
            case 14: {
                // Rewrites the phone of the event's contact in place. An event with no contact
                // throws NullPointerException here.
                Contact contact = ((Event)o).contact;
                contact.phone = contact.formatPhone();
                return;
            }
            case 19: {
                ((Service)o).save();
                return;
            }
            case 20: {
                // The only effect is the null check: a null ScreenDelegate throws, and anything
                // else does nothing.
                Objects.requireNonNull((ScreenDelegate)o);
                return;
            }
            case 22: {
                // This is the branch that earliestDateAction runs. A null date posts nothing, and
                // a non-null date is wrapped in a DateHolder and posted on the default EventBus.
                Date date = (Date)o;
                int defaultScreen = MainActivity.DEFAULT_SCREEN;
                if(date != null) {
                    EventBus.getDefault().post(new DateHolder(date));
                }
                return;
            }
            case 28: {
                // Apart from the casts, this branch has no effect, so a non-String argument still
                // throws ClassCastException.
                String s = (String)o;
                int defaultIndex = CustomerConfirmFragment.DEFAULT_INDEX;
                return;
            }
            default: {
                // Clears the online requirement on the menu item by changing the item itself, not
                // a copy.
                MainMenuFragment.MenuItem2 item = (MainMenuFragment.MenuItem2)o;
                String tag = MainMenuController.KEY_CURRENT_FRAGMENT_ID;
                item.requiresOnline = false;
                return;
            }
        }
    }

    @Override
    public final boolean test(Object o) {
        switch(this.kind) {
            case 9: {
                // Matches templates whose type is exactly "valentines_day". A template with a null
                // type throws NullPointerException.
                return ((MarketingTemplate)o).type.equals("valentines_day");
            }
            case 10: {
                MarketingTemplate.Notice notice = (MarketingTemplate.Notice)o;
                // Because of && the active flag is only unboxed for available notices, and a null
                // active on an available notice throws.
                return notice.isAvailable() && notice.active.booleanValue();
            }
            case 12: {
                // Keeps only events whose state is done.
                return ((Event)o).state == Event.EventState.done;
            }
            // Keeps conversations that are not hidden.
            case 23: {
                return !((Conversation)o).is_hidden;
            }
            // Keeps chat messages written by someone other than the current user.
            case 24: {
                return !((ChatMessage)o).isAuthoredByMe();
            }
            // Keeps top-level group items, meaning those with no parent.
            default: {
                return ((ServiceLookupActivity.GroupItem)o).parent == null;
            }
        }
    }
}
