/*
 * Bundles many small callbacks into one class. Each instance carries an int kind, and whichever
 * interface method a caller invokes switches on that kind to act as a filter, mapper, reducer or
 * side-effecting action. The public constants fix the kind for each use, so callers pass a
 * constant such as PHONE_GETTER to a helper like AppUtils.map, which then calls the matching
 * method. Each method's default branch takes every kind not listed in its switch, so a constant
 * handed to the wrong kind of helper casts its argument to an unexpected type and throws
 * ClassCastException. matches ignores kind altogether.
 */
package app.contacts.invite;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import java.math.BigDecimal;
import java.util.Map;

import conditions.Condition;
import app.contacts3.ContactItem;
import functions.Action;
import functions.Func;
import functions.Transformer2;
import app.paywall.PageState;
import app.function.Predicate;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GeneralReportItem;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.NewClientsActivity;

public final class ContactFunctions implements Transformer2, Predicate, Action, Condition, Func
{


    /**
     * Predicate branch: kinds 1, 5, 7 and 10 have their own cases, and every other kind, including
     * 11 (SLOT_INDEX_FILTER), treats the value as an Integer slot index.
     */
    public final boolean apply(Object value) 
    {
switch (kind) {
        case 1:
{

        Contact contact = (Contact)value;
// A null contact is rejected before isClient() is unboxed, so only a non-null contact whose flag
// is TRUE passes.
return
        contact != null && contact.isClient().booleanValue();
}
        case 5:
{

        Event event = (Event)value;
return
        event.type() == Event.EventType.event;
}
        case 7:
{

        PageState page = (PageState)value;
return
        page.index == 12;
}
        case 10:
{

        Event event = (Event)value;
// Unlike kind 5, this also drops events whose state is moved.
return
        event.type() == Event.EventType.event && event.state != Event.EventState.moved;
}
        default:
{

        Integer slotIndex = (Integer)value;
        // The range is 0 inclusive to 48 exclusive: 0 and 47 pass, while -1 and 48 fail.
        return slotIndex.intValue() >= 0 && slotIndex.intValue() < 48;
}
    }
    }

    /**
     * Reads only the event's thanks_to_moiprofi flag and never consults kind, so every instance
     * answers the same way.
     */
    public final boolean matches(Object value) 
    {
            Event event = (Event)value;

            return
            event.thanks_to_moiprofi;
    }

    /**
     * Reducer: value is the next element and sum is the running BigDecimal total, which must be
     * non-null. BigDecimal is immutable, so the new total is returned rather than updated in
     * place. Kinds 12 and 13 add the plan of a Map entry's GeneralReportItem value; every other
     * kind, such as 18, adds a MovementItem's total_price. For example, a sum of 10.50 and a plan
     * of 4.25 give 14.75.
     */
    public final Object reduce(Object value, Object sum) 
    {
        switch (kind) {
        case 12:
{
final Map.Entry entry =
        (Map.Entry)value;
BigDecimal total =
        ((BigDecimal)sum);
    total =
        total.add(((GeneralReportItem)entry.getValue()).plan);
       return total;
}
        case 13:
{

final Map.Entry entry =
        (Map.Entry)value;
BigDecimal total =
        ((BigDecimal)sum);
    total =
        total.add(((GeneralReportItem)entry.getValue()).plan);
    return
    total;
}
         default: 
        {

final MovementItem movementItem =
        (MovementItem)value;
BigDecimal total =
        ((BigDecimal)sum);

    total =
        total.add(movementItem.total_price);


    return
    total;
}
    }
    }


    /**
     * Extracts one field from the value. Kinds 8 and 9 both return a MasterKind's
     * services_group_id.
     */
    public final Object map(Object value)
    {
        switch(kind)
        {
            // The default branch is written first but is chosen only when no case matches; it
            // serves kind 15 (OUTCOME_SELL_GETTER).
            default:
            final StocksReports.StockMovements movements = (StocksReports.StockMovements)value;
            return movements.outcomeSell;

            case 0: 
            final Contact contact =
                    (Contact)value;
            return contact.phone;

            case 8: 
            final MasterKind serviceKind =
                    (MasterKind)value;
            return serviceKind.services_group_id;

            case 9: 
            final MasterKind masterKind =
                    (MasterKind)value;
            return masterKind.services_group_id;

            case 14:
            Master master = (Master)value;
            return master.id;

            case 16:
            StockBrand brand =
                    (StockBrand)value;
            return brand.id;

            case 17:
            StockCategory category = (StockCategory)value;
            return category.id;

        }
    }

    /**
     * Side-effect branch: kind 2 hides a progress bar, kind 4 clears an item's selected flag, and
     * every other kind, including 6 (OPEN_NEW_CLIENTS), treats the value as an Activity.
     */
    public final void call(Object value) {
        switch(kind)
        {
            case 2:
            final ProgressBar progressBar =
                    (ProgressBar)value;
            progressBar.setVisibility(View.GONE);
            break;

            case 3: 
            final Throwable error = (Throwable)value;
            break;

            case 4:
            final ContactItem contactItem = (ContactItem)value;
            contactItem.selected = false;
            break;

            default: 
            final Activity activity = (Activity)value;

            // The current activity is the launching context, so the new-clients screen is started
            // before that activity is finished.
            NewClientsActivity.launch(activity);
            activity.finish();
            break;
        }
    }

    public ContactFunctions(int kind)
    {
        this.kind = kind;
    }

/**
 * Set once in the constructor; it selects the branch in every method except matches.
 */
public final int kind;

public static final ContactFunctions PHONE_GETTER = new ContactFunctions(0);

public static final ContactFunctions CLIENT_FILTER = new ContactFunctions(1);

public static final ContactFunctions ERROR_HANDLER = new ContactFunctions(3);

public static final ContactFunctions DESELECT_ITEM = new ContactFunctions(4);

public static final ContactFunctions EVENT_FILTER = new ContactFunctions(5);

public static final ContactFunctions OPEN_NEW_CLIENTS = new ContactFunctions(6);

public static final ContactFunctions PAGE_FILTER = new ContactFunctions(7);

public static final ContactFunctions SERVICE_GROUP_GETTER = new ContactFunctions(8);

public static final ContactFunctions MASTER_KIND_GROUP_ID = new ContactFunctions(9);

public static final ContactFunctions ACTIVE_EVENT_FILTER = new ContactFunctions(10);

public static final ContactFunctions SLOT_INDEX_FILTER = new ContactFunctions(11);

public static final ContactFunctions PLAN_SUM_ENTRY = new ContactFunctions(12);

public static final ContactFunctions ENTRY_PLAN_ACCUMULATOR = new ContactFunctions(13);

public static final ContactFunctions MASTER_ID_GETTER = new ContactFunctions(14);

public static final ContactFunctions OUTCOME_SELL_GETTER = new ContactFunctions(15);

public static final ContactFunctions BRAND_ID_GETTER = new ContactFunctions(16);

public static final ContactFunctions CATEGORY_ID_GETTER = new ContactFunctions(17);

public static final ContactFunctions TOTAL_PRICE_ACCUMULATOR = new ContactFunctions(18);

public static final ContactFunctions THANKS_FILTER = new ContactFunctions(19);
}
