/*
 * Packs many small list callbacks into one class. Each shared constant is an instance carrying a
 * kind number, and every interface method switches on that kind to act as a predicate, id getter,
 * transformer or action. When a method has no case for a kind, it takes its default branch: apply
 * checks a Contact, getId returns a Contact id, transform returns a Photo's small URL and call
 * does nothing. Each constant must be given only the object type its branch casts to, or the cast
 * throws ClassCastException.
 */
package app.sync;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ProgressBar;

import app.calendar.sync.EventRecord;
import app.changes.EntityChangeStore;
import app.eventcard.BaseSessionController;
import app.function.Predicate;
import functions.Action;
import functions.Transformer2;
import app.registration3.RegistrationNavigator;
import app.slideup.SlideUpFragment;
import app.event.sections.ActionButtonsSection;
import sessionqueue.NewClientStateManager;
import app.stock.StockEntryWrapper;

import utils.AppUtils;

import java.math.BigDecimal;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StocksReports;
import app.ui5.BaseFragment;
import ru.dalvetix.screens.EvmeMexActivity;
import ru.dalvetix.screens.registration.view.SlideUpLayout;

/**
 * Общие блоки фильтров/действий
 */
public final class ActionFilters implements Predicate, SlideUpLayout.Condition, Action, Transformer2, EntityChangeStore.IdGetter {

    /**
     * One class fills several roles. The kind number selects the branch in each interface method,
     * and kinds with no case fall to that method's default.
     */
    public static final ActionFilters MARKETING_TEMPLATE_FILTER = new ActionFilters(0);
    /**
     * Kinds 1 and 26 have no case in apply, so both run its default Contact check and behave the
     * same.
     */
    public static final ActionFilters CONTACT_WITH_PHONE_FILTER = new ActionFilters(1);
    public static final ActionFilters FINISH_ACTION = new ActionFilters(2);
    public static final ActionFilters PHOTO_ID_MAPPER = new ActionFilters(3);
    public static final ActionFilters EVENT_SERVICE_ID_MAPPER = new ActionFilters(4);
    public static final ActionFilters MOVEMENT_ITEM_WRAPPER = new ActionFilters(5);
    public static final ActionFilters STATUS_FILTER = new ActionFilters(6);
    public static final ActionFilters CLOSE_ACTION = new ActionFilters(7);
    public static final ActionFilters PLACE_CHOOSER_ACTION = new ActionFilters(8);
    public static final ActionFilters SERVICE_NAME_MAPPER = new ActionFilters(9);
    public static final ActionFilters FRAGMENT_INSTANCE_FILTER = new ActionFilters(10);
    public static final ActionFilters MASTER_NAME_MAPPER = new ActionFilters(11);
    public static final ActionFilters NON_ZERO_PRICE_FILTER = new ActionFilters(12);
    public static final ActionFilters STOCK_NAME_MAPPER = new ActionFilters(13);
    public static final ActionFilters STOCK_CATEGORY_ID_MAPPER = new ActionFilters(14);
    public static final ActionFilters STOCK_OUTCOME_MAPPER = new ActionFilters(15);
    public static final ActionFilters CUSTOMER_GROUP_NAME_MAPPER = new ActionFilters(16);
    public static final ActionFilters SERVICE_ID_MAPPER = new ActionFilters(17);
    public static final ActionFilters SMS_VALID_FILTER = new ActionFilters(18);
    public static final ActionFilters STOCK_WRAPPER = new ActionFilters(19);
    public static final ActionFilters STOCK_CATEGORY_NOT_EMPTY_FILTER = new ActionFilters(20);
    public static final ActionFilters SLIDE_UP_FILTER = new ActionFilters(21);
    public static final ActionFilters MOVEMENT_ITEM_MAPPER = new ActionFilters(22);
    public static final ActionFilters AVATAR_CHANGE_FILTER = new ActionFilters(23);
    public static final ActionFilters RESOLVABLE_FILTER = new ActionFilters(24);
    /**
     * Kinds 25, 27 and 29 likewise rely on the defaults of getId, transform and call.
     */
    public static final ActionFilters CONTACT_ID_MAPPER = new ActionFilters(25);
    public static final ActionFilters CONTACT_VALID_FILTER = new ActionFilters(26);
    public static final ActionFilters PHOTO_URL_MAPPER = new ActionFilters(27);
    public static final ActionFilters PROGRESS_HIDE_ACTION = new ActionFilters(28);
    public static final ActionFilters IGNORE_ERROR_ACTION = new ActionFilters(29);


    @Override
    public boolean apply(Object obj) {
        switch (kind){
            case 0: {
                    MarketingTemplate template = (MarketingTemplate) obj;
                    // Keeps every template whose type is neither calendar_event nor custom; type
                    // must be non-null.
                    return !(template.type.equals("calendar_event") || template.type.equals("custom"));
                }
            case 6: {
                    NewClientStateManager.QueueEntry item = (NewClientStateManager.QueueEntry) obj;
                    return item.status == 2;
                }
            case 10:
                // instanceof gives false for null, so a null entry is rejected.
                return obj instanceof SlideUpFragment;
            case 12: {
                    // compareTo needs a non-null total_price.
                    MovementItem item = (MovementItem) obj;
                    // compareTo ignores scale, so a total of 0.00 counts as zero and is
                    // rejected by this filter.
                    return item.total_price.compareTo(BigDecimal.ZERO) != 0;
                }
            case 18:
                // A reminder period (its only caller offers them) that is none of the fixed ones.
                return !SmsSettings.isReserved((Integer) obj);

            case 20: {
                    Stock stock = (Stock) obj;
                    // A null category list counts as empty and is rejected.
                    return stock.stock_item_categories != null && !stock.stock_item_categories.isEmpty();
                }

            case 21:
                return !((EventRecord) obj).deleted;

            case 23:
                // Matches the field name exactly, with case.
                return ((EntityChanges.FieldChange) obj).fieldName.equals("avatar");
            case 24:
                // Android fills exactly one of activityInfo, serviceInfo and providerInfo, so this
                // keeps only results that resolve to an activity.
                return ((ResolveInfo) obj).activityInfo != null;

            default: {
                    // A contact passes only with a phone that AppUtils.isEmpty does not reject and
                    // without the deleted mark.
                    Contact contact = (Contact) obj;
                    return !AppUtils.isEmpty(contact.phone) && !contact.isDeleted();
                }
        }
    }


    @Override
    public int getId(Object obj) {
        switch (kind){
            // Service ids are read for kind 17 only; every other kind reads a Contact id.
            case 17:
                return ((Service) obj).id;
            default: {
                Contact contact = (Contact) obj;
                return contact.id;
            }
        }
    }


    @Override
    public Object transform(Object obj) {
        switch (kind){
            case 3:
                return ((Photo) obj).id;
            case 9:
                return ((Service) obj).name;
            case 11:
                return ((Master) obj).getName();
            case 4:
                return ((EventService) obj).service_id;
            case 5: {
                MovementItem item = (MovementItem) obj;
                return new ActionButtonsSection.MovementRecord(2, item);
            }
            case 13:
                return ((Stock) obj).name;
            case 14:
                return ((StockCategory) obj).id;
            case 15:
                return ((StocksReports.StockMovements) obj).outcomeSell;
            case 16: {
                    CustomerGroup group = (CustomerGroup) obj;
                    return group.name;
                }
            case 19:
                return new StockEntryWrapper((Stock) obj);
            case 22:
                // Unwraps the change to its entity and casts it; an entity of another type throws
                // ClassCastException.
                return ((MovementItem) ((EntityChanges) obj).getEntity());
            default:
                // The default branch, used by PHOTO_URL_MAPPER and by any kind without a case
                // above.
                return ((Photo) obj).getSmallUrl();
        }
    }


    @Override
    public void call(Object obj) {
        switch (kind){
            case 2: {
                    BaseSessionController object = (BaseSessionController) obj;
                    object.onPause();
                    return;
                }
            case 7: {
                    ((RegistrationNavigator) obj).startRegistration();
                    return;
                }
            case 8: {
                    // Starts EvmeMexActivity from the fragment's activity for the current
                    // account's place, passing false and 123 as given; the same object serves as
                    // the fragment and as the source of the activity.
                    EvmeMexActivity.startFromFragment(((BaseFragment) obj).getActivity(), (BaseFragment) obj, GlobalData.getInstance().getAccount().place, false, 123);
                    return;
                }
            case 28: {
                    ((ProgressBar) obj).setVisibility(View.GONE);
                    return;
                }
            // Kind 29 and every kind without a case land here and do nothing, so
            // IGNORE_ERROR_ACTION discards whatever it receives.
            default:
                // ошибки игнорируются
                break;
        }
    }


    /**
     * kind is set once in the constructor. Because the constructor is public, other numbers can be
     * passed too, and they take each method's default branch.
     */
    public final int kind;

    public ActionFilters(int kind){
        this.kind = kind;
    }
}
