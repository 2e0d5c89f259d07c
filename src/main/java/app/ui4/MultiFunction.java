/*
 * A single class acts as transformer, predicate, combiner and action, and the kind given at
 * construction chooses the branch that each interface method runs. Each constant is meant for one
 * method: SERVICE_PRICE_SUM for combine, MASTER_NOT_CURRENT for test, PARSE_INT for transform. A
 * kind a method has no case for falls into that method's default branch. That branch casts the
 * item to its own type and throws ClassCastException on anything else. Kinds 10 and 13 have
 * branches but no constant here, so they are reached only through new MultiFunction(10) or (13).
 */
package app.ui4;

import android.content.Intent;
import android.text.TextUtils;

import java.math.BigDecimal;

import strings.StringUtils;
import config.AppConfig;
import app.customerhome.MainMenuController;
import app.notify.LoadNotificationsTask;
import app.menu.MainMenuFragment;
import app.event.sections.ActionButtonsSection;
import sessionqueue.NewClientStateManager;
import java.util.function.Predicate;
import app.registration3.RegistrationNavigator;
import app.onboarding.OnboardingStartFragment;
import sms.settings.SmsSettingsFragment;
import functions.Action;
import functions.Combiner;
import functions.Transformer2;
import ru.dalvetix.client.R;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.actions.CatalogDiscount;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SpecializationChooseActivity;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;
import app.settings.list.SettingData;
import app.callbacks.MarketplaceCatalogueFragment;

public final class MultiFunction implements Transformer2, Predicate,
        Combiner, Action {
    public static final MultiFunction SERVICE_PRICE_SUM = new MultiFunction(0);
    public static final MultiFunction MASTER_NOT_CURRENT = new MultiFunction(1);
    public static final MultiFunction MENU_NOTIFICATION = new MultiFunction(2);
    public static final MultiFunction CATALOG_DISCOUNT_PHOTO = new MultiFunction(3);
    public static final MultiFunction PARSE_INT = new MultiFunction(4);
    public static final MultiFunction SERVICE_TOTAL_PRICE = new MultiFunction(5);
    public static final MultiFunction MARKET_MASTER_PHOTO = new MultiFunction(6);
    public static final MultiFunction PHOTO_ID = new MultiFunction(7);
    public static final MultiFunction MOVEMENT_ITEM = new MultiFunction(8);
    public static final MultiFunction NOTIFICATION_CHECK = new MultiFunction(9);
    public static final MultiFunction BOOLEAN_INCREMENT = new MultiFunction(11);
    public static final MultiFunction CONCAT_MASTER_ID = new MultiFunction(12);
    public static final MultiFunction PHOTO_ID_ALT = new MultiFunction(14);
    public static final MultiFunction CONTACT_ACTION = new MultiFunction(15);
    public static final MultiFunction STOCK_BRAND_ID = new MultiFunction(16);
    public static final MultiFunction STOCK_MOVEMENT_OUTCOME = new MultiFunction(17);
    public static final MultiFunction MASTER_NAME = new MultiFunction(18);
    public static final MultiFunction MASTER_NAME_ALT = new MultiFunction(19);
    public static final MultiFunction EVENT_SERVICE_ID = new MultiFunction(20);
    public static final MultiFunction PHOTO_VISIBLE = new MultiFunction(21);
    public static final MultiFunction NOTIFICATION_ENABLED = new MultiFunction(22);
    public static final MultiFunction NOTIFICATION_SMS = new MultiFunction(23);
    public static final MultiFunction CHAT_SMS_FLAG = new MultiFunction(24);
    public static final MultiFunction STOCK_BRAND_NAME = new MultiFunction(25);
    public static final MultiFunction STOCK_CATEGORY_NAME = new MultiFunction(26);
    public static final MultiFunction EVENT_VALID = new MultiFunction(27);
    public static final MultiFunction NOTIFICATION_EVENT_CREATED = new MultiFunction(28);
    public static final MultiFunction CONTACT_ID_CHECK = new MultiFunction(29);
    /**
     * The same instance gives different results through different interfaces, because each switch
     * sends unlisted kinds to its own default.
     */
    public final int kind;

    public MultiFunction(int kind) {
        this.kind = kind;
    }

    @Override
	public boolean test(Object item) {
        switch(this.kind) {
            case 1:
                // Compares against the current master's id, so GlobalData must already hold a
                // current master or this throws NullPointerException.
                return ((Master) item).id != GlobalData.getInstance().getCurrentMaster().id;
            case 2: {
                String fragmentExtra = MainMenuController.EXTRA_FRAGMENT_TO_SHOW;
                return ((MainMenuFragment.MenuItem2) item).menuId == R.id.main_menu_notifications;
            }
            case 9: {
                NewClientStateManager manager = NewClientStateManager.INSTANCE;
                return ((NewClientStateManager.QueueEntry) item).status == 1;
            }
            case 21:
                return ((Photo) item).isTemporary();
            case 22:
                return ((NotificationSetting) item).isOnAnyChannel();
            case 23: {
                NotificationSetting setting = (NotificationSetting) item;
                int flags = SmsSettingsFragment.DEFAULT_FLAGS;
                // True only when the setting is active and its Android SMS channel equals
                // ChannelStatus.enabled. Any other channel state gives false.
                return setting.isActive() && setting.is_sms_android == ChannelStatus.enabled;
            }
            case 24: {
                SettingData settingData = (SettingData) item;
                String extra = ModernAddNotificationActivity.extraSmsSetting;
                return !TextUtils.isEmpty(settingData.text);
            }
            case 27: {
                Event event = (Event) item;
                // The id check short-circuits, so an event with id 0 or below is rejected without
                // calling isValid().
                return event.id > 0 && event.isValid();
            }
            case 28: {
                int count = LoadNotificationsTask.DEFAULT_COUNT;
                return ((Notification) item).kind == Notification.NotificationKind.event_created;
            }
            // Every unlisted kind, including CONTACT_ID_CHECK, treats the item as a Contact.
            default:
                return ((Contact) item).hasValidId();
        }
    }

    @Override
	public Object combine(Object first, Object second) {
        switch(this.kind) {
            case 0: {
                EventService eventService = (EventService) first;
                BigDecimal sum = (BigDecimal) second;
                int typeNone = SessionEditFragment.TYPE_NONE;
                // A zero discounted price of any scale, such as 0.00, falls back to the full price.
                // Example: sum 100, price 50, discount 40 gives 140.
                return sum.add(eventService.price_with_discount.signum() != 0 ? eventService.price_with_discount : eventService.price);
            }
            case 5: {
                Service service = (Service) first;
                BigDecimal sum = (BigDecimal) second;
                // Adds the full price only when the service has no cheapest discount; a discounted
                // service leaves the sum unchanged. Example: sum 100 and price 30 give 130 without
                // a discount and 100 with one.
                return service.getCheapestDiscount() == null ? sum.add(service.price) : sum;
            }
            case 11:
                // Counts true values when folded from 0, with first as the Boolean and second as
                // the running Integer. Example: true and 2 give 3; false and 2 give 2.
                return ((Boolean) first).booleanValue() ? ((Integer) second).intValue() + 1 : ((Integer) second).intValue();
            default:
                // Every other kind, including CONCAT_MASTER_ID, appends the master's id to the
                // accumulated string passed as second.
                return StringUtils.newBuilder((String) second).append(((Master) first).id).toString();
        }
    }

    @Override
	public Object transform(Object item) {
        switch(this.kind) {
            case 3:
                return ((CatalogDiscount) item).master.photo_versions.large;
            case 4:
                // Throws NumberFormatException for an empty or non-numeric string.
                return Integer.parseInt((String) item);
            case 6:
                return ((MarketMaster) item).photo_versions.large;
            case 7:
                return ((Photo) item).id;
            case 8: {
                MovementItem movementItem = (MovementItem) item;
                return new ActionButtonsSection.MovementRecord(1, movementItem);
            }
            case 13:
                return ((Service) item).name;
            case 14:
                return ((Photo) item).id;
            case 16:
                return ((StockBrand) item).id;
            case 17:
                return ((StocksReports.StockMovements) item).outcome;
            case 18:
                return ((Master) item).getName();
            case 19:
                return ((Master) item).getName();
            case 20:
                return ((EventService) item).service_id;
            case 25:
                return ((StockBrand) item).name;
            // Every other kind, including STOCK_CATEGORY_NAME, reads a StockCategory's name.
            default:
                return ((StockCategory) item).name;
        }
    }

    @Override
	public void call(Object item) {
        switch(this.kind) {
            case 10: {
                RegistrationNavigator navigator = (RegistrationNavigator) item;
                int startPosition = OnboardingStartFragment.START_POSITION;
                // The sign-up analytics event is sent before the step change, so it is already
                // recorded if setStep throws.
                AppConfig.AnalyticsEvents.SignUp.send();
                navigator.setStep(2);
                break;
            }
            default: {
                // Every kind but 10 casts the item to MainActivity and opens
                // SpecializationChooseActivity from it.
                MainActivity activity = (MainActivity) item;
                int requestCode = MarketplaceCatalogueFragment.defaultRequestCode;
                activity.startActivity(new Intent(activity, SpecializationChooseActivity.class));
            }
        }

    }
}
