/*
 * Supplies small stateless callbacks for list filters, sums, mappers and actions across several
 * screens. Each public constant is one shared instance, and the caller must use the interface
 * method that matches its kind, since a kind with no case in a method reaches that method's final
 * statement and casts the argument to the type used there. That final statement is how kind 13
 * gets the PageState test, kind 17 the MovementItem sum, kind 10 the quarter scaling and kind 6
 * the progress hide.
 */
package app.clientcard;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ProgressBar;

import app.callbacks.Accumulator;
import functions.Action;
import functions.Transformer2;
import app.changes.EntityChangeStore;
import app.function.Predicate;
import app.paywall.PageState;
import utils.AppUtils;

import java.math.BigDecimal;
import java.util.Map;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GeneralReportItem;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.SmsSettingsActivity;

// One class for several small callbacks; kind selects the behaviour of each method.
public final class ClientFunctions implements Predicate, Transformer2, Action, EntityChangeStore.IdGetter, Accumulator {
    public static final ClientFunctions EVENT_NOT_MOVED = new ClientFunctions(0);
    public static final ClientFunctions CONTACT_REACHABLE = new ClientFunctions(1);
    public static final ClientFunctions CONTACT_ID = new ClientFunctions(2);
    public static final ClientFunctions IGNORE_THROWABLE = new ClientFunctions(3);
    public static final ClientFunctions CONTACT_ID_TEXT = new ClientFunctions(5);
    public static final ClientFunctions HIDE_PROGRESS = new ClientFunctions(6);
    public static final ClientFunctions STRIP_PLUS = new ClientFunctions(7);
    public static final ClientFunctions EVENT_REJECTED = new ClientFunctions(8);
    public static final ClientFunctions FINISH_SMS_ACTIVITY = new ClientFunctions(9);
    public static final ClientFunctions QUARTER_SCALE = new ClientFunctions(10);
    public static final ClientFunctions PHOTO_URL = new ClientFunctions(11);
    public static final ClientFunctions PHOTO_URL_ALT = new ClientFunctions(12);
    public static final ClientFunctions PAGE_ONE_FILTER = new ClientFunctions(13);
    public static final ClientFunctions REPORT_PROFIT_SUM = new ClientFunctions(14);
    public static final ClientFunctions REPORT_PROFIT_SUM_ALT = new ClientFunctions(15);
    public static final ClientFunctions BIG_DECIMAL_INT = new ClientFunctions(16);
    public static final ClientFunctions MOVEMENT_TOTAL_SUM = new ClientFunctions(17);
    public static final ClientFunctions BRAND_ID = new ClientFunctions(18);
    public static final ClientFunctions STOCK_OUTCOME = new ClientFunctions(19);
    public static final ClientFunctions CONTACT_ID_GETTER = new ClientFunctions(20);
    /** Error handler of the previous-period income report load: hides the progress, as HIDE_PROGRESS. */
    public static final ClientFunctions PREVIOUS_REPORT_ACTION = HIDE_PROGRESS;

    /**
     * Fixed at construction; each method switches on it.
     */
    public final int kind;

    public ClientFunctions(int kind) {
        this.kind = kind;
    }

    /**
     * Predicate kinds: 0 keeps events that are null or not moved, 1 keeps contacts that are not
     * deleted and have a phone, 8 keeps events rejected or canceled by the client; any other kind
     * tests that a PageState is at index 1.
     */
    @Override
    public boolean apply(Object obj) {
        switch (this.kind) {
            case 0: {
                Event event = (Event) obj;
                boolean notMoved = !(event != null && event.state == Event.EventState.moved);
                return notMoved;
            }
            case 1: {
                Contact contact = (Contact) obj;
                boolean reachable = !contact.isDeleted().booleanValue() && !TextUtils.isEmpty(contact.phone);
                return reachable;
            }
            case 8: {
                Event event = (Event) obj;
                // True only for type event whose state is rejected, or canceled with
                // isCanceledByClient true; any other type gives false whatever its state.
                return event.getType() != Event.EventType.event || (event.state != Event.EventState.rejected && (event.state != Event.EventState.canceled || !event.isCanceledByClient())) ? false : true;
            }
        }

        boolean pageOne = ((PageState) obj).index == 1;
        return pageOne;
    }

    /**
     * Adds to the running BigDecimal total: kinds 14 and 15 take the profit of a map entry's
     * GeneralReportItem value, all others a MovementItem's total_price. Example: total 100 and
     * profit 25 give 125. The starting total must be a non-null BigDecimal.
     */
    @Override
    public Object accumulate(Object item, Object total) {
        switch (this.kind) {
            case 14: {
                return ((BigDecimal)total).add(((GeneralReportItem)((Map.Entry)item).getValue()).profit);
            }
            case 15: {
                return ((BigDecimal)total).add(((GeneralReportItem)((Map.Entry)item).getValue()).profit);
            }
        }
        return ((BigDecimal)total).add(((MovementItem)item).total_price);
    }

    /**
     * The same for every kind: the contact's id.
     */
    @Override
    public int getId(Object object) {
        return ((Contact)object).id;
    }

    /**
     * Example results: kind 5 turns id 42 into "42", kind 7 turns "+44" into "44" (every plus is
     * removed), kind 16 truncates 3.9 to 3.
     */
    @Override
    public Object transform(Object object) {
        switch (this.kind) {
            case 2: {
                // A boxed Integer, unlike kind 5, which gives the id as a string.
                return ((Contact)object).id;
            }
            case 5: {
                return Integer.toString(((Contact)object).id);
            }
            case 7: {
                return ((String)object).replace("+", "");
            }
            case 11: {
                return ((Photo)object).photo;
            }
            case 12: {
                return ((Photo)object).photo;
            }
            case 16: {
                return Integer.valueOf(((BigDecimal)object).intValue());
            }
        }

        switch (this.kind) {
            case 18: {
                return ((StockBrand)object).id;
            }
            case 19: {
                return ((StocksReports.StockMovements)object).outcome;
            }
        }

        // Fallback, used by QUARTER_SCALE: the Integer times 0.25 as a Float, so 6 gives 1.5.
        return Float.valueOf(((Integer)object).intValue() * 0.25F);
    }

    /**
     * Actions: kind 3 ignores its argument, 4 hides a ProgressBar, 9 opens the SMS settings screen
     * and then finishes the given activity; any other kind only hides the AppUtils progress and
     * ignores its argument.
     */
    @Override
    public void call(Object object) {
        switch (this.kind) {
            case 3: {
                return;
            }
            case 4: {
                ((ProgressBar)object).setVisibility(8);
                return;
            }
            case 9: {
                Activity activity = (Activity) object;
                SmsSettingsActivity.launch(activity);
                activity.finish();
                return;
            }
        }

        AppUtils.showProgress(false);
    }
}
