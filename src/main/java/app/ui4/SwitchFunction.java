/*
 * Supplies shared function objects: each constant fixes one kind number, and every interface
 * method switches on it to pick a branch. A kind gives its listed result only from the method
 * whose switch names it. Passed to any other method, it falls into that method's default branch,
 * which casts the argument to that branch's type. combine treats b as the running total and
 * returns the new total. No state is held beyond kind.
 */
package app.ui4;

import java.math.BigDecimal;
import java.util.ArrayList;

import functions.Action;
import functions.Combiner;
import functions.Transformer2;
import app.catalogue.DiscountListFragment;
import app.changes.EntityChangeStore;
import java.util.function.Predicate;
import app.marketing.MarketingNoticeActivity;
import app.registration3.RegistrationNavigator;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StocksReports;
import app.event.sections.ActionButtonsSection;
import app.slideup.SlideUpFragment;
import app.ui5.BaseActivity2;

// One class serving many small callbacks; the behaviour is selected by kind
public final class SwitchFunction implements EntityChangeStore.IdGetter, Combiner, Transformer2, Action, Predicate {

    /**
     * Paired kinds such as 0 and 1, or 3 and 4, run identical branches.
     */
    public static final SwitchFunction CONTACT_ID_KEY = new SwitchFunction(0);
    public static final SwitchFunction CONTACT_ID_ALT = new SwitchFunction(1);
    public static final SwitchFunction MASTER_NAME = new SwitchFunction(2);
    public static final SwitchFunction SERVICE_ID = new SwitchFunction(3);
    public static final SwitchFunction SERVICE_ID_ALT = new SwitchFunction(4);
    public static final SwitchFunction PRICE_SUM = new SwitchFunction(5);
    public static final SwitchFunction DURATION_SUM = new SwitchFunction(6);
    public static final SwitchFunction NEW_EVENT_SERVICE = new SwitchFunction(7);
    public static final SwitchFunction INTENT_GETTER = new SwitchFunction(8);
    public static final SwitchFunction CLEAR_FIELD = new SwitchFunction(9);
    public static final SwitchFunction NON_NULL_CONTACT = new SwitchFunction(10);
    // String -> Integer
    public static final SwitchFunction PARSE_INT = new SwitchFunction(11);
    public static final SwitchFunction PRICE_ADD = new SwitchFunction(12);
    public static final SwitchFunction DURATION_ADD = new SwitchFunction(13);
    // MovementItem -> MovementRecord
    public static final SwitchFunction NEW_MOVEMENT_ITEM = new SwitchFunction(14);
    public static final SwitchFunction CALL_RELEASE = new SwitchFunction(15);
    public static final SwitchFunction IDENTITY = new SwitchFunction(16);
    public static final SwitchFunction AS_MASTER_KIND = new SwitchFunction(18);
    public static final SwitchFunction TEMPLATE_ADD = new SwitchFunction(19);
    public static final SwitchFunction DEFAULT_CHECK = new SwitchFunction(20);
    public static final SwitchFunction STOCK_CATEGORY_NAME = new SwitchFunction(21);
    public static final SwitchFunction STOCK_ID = new SwitchFunction(22);
    public static final SwitchFunction MOVEMENT_CALENDAR = new SwitchFunction(23);
    public static final SwitchFunction MASTER_NAME_ALT = new SwitchFunction(24);
    public static final SwitchFunction MASTER_NAME_ALT_2 = new SwitchFunction(25);
    public static final SwitchFunction CUSTOMER_GROUP_ID = new SwitchFunction(26);
    public static final SwitchFunction SERVICE_PRICE_ADD = new SwitchFunction(27);
    public static final SwitchFunction SERVICE_DURATION_ALT = new SwitchFunction(28);
    public static final SwitchFunction CUSTOMER_GROUP_ID_ALT = new SwitchFunction(29);


    /**
     * Fixed at construction. The constructor is public and accepts any int, and unlisted values
     * reach each method's default branch.
     */
    public final int kind;


    @Override
    public int getId(Object obj) {
        // Only kinds 0 and 1 read a Contact id; every other kind, including 3 and 4, reads a
        // Service id.
        switch (kind) {
            case 0:
                return ((Contact) obj).id;
            case 1:
                return ((Contact) obj).id;
            case 3:
                return ((Service) obj).id;
            case 4:
                return ((Service) obj).id;
            default:
                return ((Service) obj).id;
        }
    }

    @Override
    public Object combine(Object a, Object b) {
        switch (kind) {
            // The discounted price wins unless it is zero: price 1000 with price_with_discount 0
            // adds 1000, and with 800 adds 800. signum() ignores scale, so 0.00 also counts as
            // zero.
            case 5:
                return ((EventService) a).price_with_discount.signum() == 0 ? ((BigDecimal) b).add(((EventService) a).price) : ((BigDecimal) b).add(((EventService) a).price_with_discount);
            case 6:
                // The float zero makes the sum float: a total of 30.0 plus duration 45 gives 75.0.
                return (float) 0 + ((EventService) a).duration + ((Float) b);
            // Unlike kind 5, this always adds the undiscounted price.
            case 12:
                return ((BigDecimal) b).add(((EventService) a).price);
            case 13:
                return ((Float) b) + ((EventService) a).duration;
            // Appends the group's templates to the list passed in and returns that same list, so
            // the accumulator itself is mutated; a group with null templates adds nothing.
            case 19:
                final ProfGroup group = (ProfGroup) a;
                final ArrayList<MasterKind.TemplateService> list = (ArrayList<MasterKind.TemplateService>) b;
                if (group.templates != null) {
                    list.addAll(group.templates);
                }
                return list;
            case 22:
                return ((BigDecimal) b).add(((MovementItem) a).total_price);
            // Logical OR: once any service with discount_id above 0 is seen, the result stays
            // true. b must be a non-null Boolean, since it is unboxed.
            default:
                return (Boolean) b || ((EventService) a).discount_id > 0;
        }
    }

    @Override
    public Object transform(Object obj) {
        switch (kind) {
            case 2:
                return ((Master) obj).getName();
            case 7:
                return new EventService(((Service) obj));
            case 8:
                return ((BaseActivity2) obj).getIntent();
            case 11:
                // Throws NumberFormatException for null, empty or non-numeric text such as "12a".
                return Integer.parseInt(((String) obj));
            case 14:
                return new ActionButtonsSection.MovementRecord(3, ((MovementItem) obj));
            // Only a cast; the same object is returned.
            case 18:
                return (MasterKind) obj;
            case 21:
                return ((MasterKind) obj).services_group_id;
            case 23:
                return ((StockCategory) obj).name;
            case 24:
                return ((Stock) obj).id;
            case 25:
                return ((StocksReports.StockMovements) obj).outcomeCalendarEvent;
            // Kinds 2, 26 and 27 all return the master's name.
            case 26:
                return ((Master) obj).getName();
            case 27:
                return ((Master) obj).getName();
            // Kind 29 and every other unlisted kind return the CustomerGroup id.
            default:
                return ((CustomerGroup) obj).id;
        }
    }

    @Override
    public void call(Object obj) {
        // Only kinds 9 and 15 act; every other kind does nothing.
        switch (kind) {
            case 9:
                ((DiscountListFragment.SlotCache.CachedDiscountSlots) obj).holder = null;
                return;
            case 15:
                ((RegistrationNavigator) obj).goNext();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean test(Object obj) {
        switch (kind) {
            case 10:
                final MarketingNoticeActivity.NoticeItem temp = (MarketingNoticeActivity.NoticeItem) obj;
                // True only for a non-null item whose set is still null; null input gives false.
                return temp != null && temp.set == null;
            default:
                // instanceof is false for null, so a null argument never passes.
                return obj instanceof SlideUpFragment;
        }
    }

    public SwitchFunction(int ordinal) {
        kind = ordinal;
    }
}
