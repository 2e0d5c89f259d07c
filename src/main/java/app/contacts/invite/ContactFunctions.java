package app.contacts.invite;

import android.app.Activity;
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

/**
 * One class serves many small functions, chosen by kind. Each method casts its argument to the
 * type that kind expects, so a wrong type throws ClassCastException.
 */
public final class ContactFunctions implements Transformer2, Predicate, Action, Condition, Func
{


    public final boolean apply(Object obj) 
    {
switch (kind) {
        case 1:
{

        // A null contact gives false. A null isClient() throws NullPointerException on unboxing.
        Contact obj_1 = (Contact)obj;
return
        obj_1 != null && obj_1.isClient().booleanValue();
}
        case 5:
{

        Event obj_2 = (Event)obj;
return
        obj_2.type() == Event.EventType.event;
}
        case 7:
{

        PageState obj_3 = (PageState)obj;
return
        obj_3.index == 12;
}
        case 10:
{

        Event obj_4 = (Event)obj;
return
        obj_4.type() == Event.EventType.event && obj_4.state != Event.EventState.moved;
}
        // Reached by SLOT_INDEX_FILTER (11) and any unlisted kind. It accepts 0 to 47 inclusive:
        // 47 passes, 48 fails.
        default:
{

        Integer obj_5 = (Integer)obj;
        return obj_5.intValue() >= 0 && obj_5.intValue() < 48;
}
    }
    }

    /**
     * Ignores kind: every instance reads thanks_to_moiprofi from an Event.
     */
    public final boolean matches(Object obj) 
    {
            Event obj_5 = (Event)obj;

            return
            obj_5.thanks_to_moiprofi;
    }

    /**
     * Returns accumulator plus item, e.g. 10.50 + 4.25 gives 14.75. BigDecimal is immutable, so
     * the sum must be returned. A null accumulator throws.
     */
    public final Object reduce(Object obj, Object obj1) 
    {
        switch (kind) {
        case 12:
{
final Map.Entry obj2 =
        (Map.Entry)obj;
BigDecimal finalObj2 =
        ((BigDecimal)obj1);
    finalObj2 =
        finalObj2.add(((GeneralReportItem)obj2.getValue()).plan);
       return finalObj2;
}
        case 13:
{

final Map.Entry obj2 =
        (Map.Entry)obj;
BigDecimal finalObj2 =
        ((BigDecimal)obj1);
    finalObj2 =
        finalObj2.add(((GeneralReportItem)obj2.getValue()).plan);
    return
    finalObj2;
}
         // Every kind other than 12 and 13, including 18, adds a MovementItem's total_price.
         default: 
        {

final MovementItem obj11 =
        (MovementItem)obj;
BigDecimal finalObj2 =
        ((BigDecimal)obj1);

    finalObj2 =
        finalObj2.add(obj11.total_price);


    return
    finalObj2;
}
    }
    }


    public final Object map(Object obj)
    {
        switch(kind)
        {
            // Every unlisted kind, including 15, reads outcomeSell from StockMovements.
            default:
            final StocksReports.StockMovements obj3 = (StocksReports.StockMovements)obj;
            return obj3.outcomeSell;

            case 0: 
            final Contact obj2 =
                    (Contact)obj;
            return obj2.phone;

            case 8: 
            final MasterKind objMK =
                    (MasterKind)obj;
            return objMK.services_group_id;

            // Kinds 8 and 9 both return services_group_id.
            case 9: 
            final MasterKind objMK2 =
                    (MasterKind)obj;
            return objMK2.services_group_id;

            case 14:
            Master master = (Master)obj;
            return master.id;

            case 16:
            StockBrand obj4 =
                    (StockBrand)obj;
            return obj4.id;

            case 17:
            StockCategory obj5 = (StockCategory)obj;
            return obj5.id;

        }
    }

    public final void call(Object finalObj) {
        switch(kind)
        {
            case 2:
            final ProgressBar finalObj2 =
                    (ProgressBar)finalObj;
            // 8 is View.GONE.
            finalObj2.setVisibility(8);
            break;

            case 3: 
            final Throwable finalObj2a = (Throwable)finalObj;
            break;

            case 4:
            final ContactItem finalObj2b = (ContactItem)finalObj;
            finalObj2b.selected = false;
            break;

            // Every unlisted kind, including 6, opens NewClientsActivity and finishes the given
            // activity.
            default: 
            final Activity finalObj2c = (Activity)finalObj;

            NewClientsActivity.launch(finalObj2c);
            finalObj2c.finish();
            break;
        }
    }

    public ContactFunctions(int i)
    {
        kind = i;
    }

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
