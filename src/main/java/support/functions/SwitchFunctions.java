/*
 * One class implements several small functional interfaces, and the int selector fixed at
 * construction picks what each method does. The public constants are shared instances. Each is
 * meant for the method whose switch handles its selector, and any method called with an unhandled
 * selector falls to its default branch. apply holds predicates over SMS flags, notification
 * targets, contacts, events, photos and field changes. getId and map extract ids and values,
 * combine performs reductions, and call either shows a progress bar or swallows errors.
 */
package support.functions;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import app.changes.EntityChangeStore;
import app.contacts3.ContactItem;
import contacts.ContactsScreen;
import app.dashboard.DashboardFragment;
import app.function.Predicate;
import app.handlers.ContactPickerActivity;

import functions.Action;
import func.Mapper;
import functions.Transformer2;

import stock.StockItemWrapper;

import sms.settings.SmsSettingsFragment;

import app.dashboard3.StoriesConfig;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GeneralReportItem;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.screens.sessionwizard.ServicesChooserFragment;
import ru.dalvetix.screens.settings.modern.ModernAddNotificationActivity;

public final class SwitchFunctions implements Transformer2, Predicate, EntityChangeStore.IdGetter, Action, Mapper, StoriesConfig.StoryListener {
    public static final SwitchFunctions SERVICE_IDENTITY = new SwitchFunctions(0);
    public static final SwitchFunctions NOT_SMS_ENABLED = new SwitchFunctions(1);
    public static final SwitchFunctions CUSTOMER_SMS_TARGET = new SwitchFunctions(2);
    public static final SwitchFunctions SMS_ENABLED = new SwitchFunctions(3);
    public static final SwitchFunctions HAS_PHONE = new SwitchFunctions(4);
    public static final SwitchFunctions STOCK_ITEM_WRAPPER = new SwitchFunctions(5);
    public static final SwitchFunctions MOVEMENT_ITEM_OF_CHANGE = new SwitchFunctions(7);
    public static final SwitchFunctions COVER_PHOTO_CHANGE = new SwitchFunctions(8);
    public static final SwitchFunctions CONSUME_ID = new SwitchFunctions(9);
    public static final SwitchFunctions PHOTO_VALID = new SwitchFunctions(10);
    public static final SwitchFunctions CONTACT_ID = new SwitchFunctions(11);
    public static final SwitchFunctions ERROR_SINK = new SwitchFunctions(12);
    public static final SwitchFunctions ERROR_SINK_2 = new SwitchFunctions(13);
    public static final SwitchFunctions MARKETPLACE_CONTACT = new SwitchFunctions(15);
    public static final SwitchFunctions CONTACT_GROUP_COLLECTOR = new SwitchFunctions(16);
    public static final SwitchFunctions FLAG_OR_REDUCER = new SwitchFunctions(17);
    public static final SwitchFunctions EVENT_PLAIN = new SwitchFunctions(18);
    public static final SwitchFunctions EVENT_TYPE_FILTER = new SwitchFunctions(19);
    public static final SwitchFunctions EVENT_CALENDAR_FILTER = new SwitchFunctions(20);
    public static final SwitchFunctions SERVICE_ID = new SwitchFunctions(21);
    public static final SwitchFunctions PHOTO_ID = new SwitchFunctions(22);
    public static final SwitchFunctions SERVICES_GROUP_ID = new SwitchFunctions(23);
    public static final SwitchFunctions MASTER_ID = new SwitchFunctions(24);
    public static final SwitchFunctions MASTER_NAME = new SwitchFunctions(25);
    public static final SwitchFunctions MASTER_ID_2 = new SwitchFunctions(26);
    public static final SwitchFunctions MASTER_ID_3 = new SwitchFunctions(27);
    public static final SwitchFunctions MASTER_ID_4 = new SwitchFunctions(28);
    public static final SwitchFunctions EVENT_EVENT_FILTER = new SwitchFunctions(29);
    /**
     * Fixed at construction; any value without a case in a method takes that method's default
     * branch.
     */
    public final int selector;

    @Override
    public final boolean apply(Object obj) {
        // Stays false unless a case sets it, so each boolean case returns false when its condition
        // fails.
        boolean matches = false;
        switch (this.selector) {
            case 1:
                Integer value = (Integer) obj;
                int settingsCode = SmsSettingsFragment.DEFAULT_FLAGS;
                // Selector 1 negates SmsSettings.isEnabled, giving the exact opposite of selector
                // 3 for the same Integer.
                return !SmsSettings.isEnabled(value);
            case 2:
                NotificationSetting setting = (NotificationSetting) obj;
                int settingsCode2 = SmsSettingsFragment.DEFAULT_FLAGS;
                // True only for settings whose target is the customer enum constant.
                if (setting.target == SmsSetting.Target.customer) {
                    matches = true;
                }
                return matches;
            case 3:
                String smsSettingExtra = ModernAddNotificationActivity.extraSmsSetting;
                return SmsSettings.isEnabled((Integer) obj);
            case 4:
                Contact phoneContact = (Contact) obj;
                int contactsCode = ContactsScreen.Section.CODE;
                // Null and empty phone numbers both fail.
                if (!TextUtils.isEmpty(phoneContact.phone)) {
                    matches = true;
                }
                return matches;
            case 6:
                Event event = (Event) obj;
                // Selector 6 requires an id above 0, an active event and is_cal_sync. For example,
                // id 0 fails even when the event is active and synced.
                if (event.id > 0 && event.isActive() && event.is_cal_sync) {
                    matches = true;
                }
                return matches;
            case 8:
                return ((EntityChanges.FieldChange) obj).fieldName.equals("cover_photo");
            case 10:
                // Selector 10 is true exactly when isTemporary reports the photo as temporary.
                return ((Photo) obj).isTemporary();
            case 15:
                Contact contact = (Contact) obj;
                // A null contact and a null is_from_marketplace both count as false, and only
                // Boolean.TRUE passes.
                if (contact != null) {
                    Boolean bool = contact.is_from_marketplace;
                    if (Boolean.valueOf(bool != null ? bool.booleanValue() : false).booleanValue()) {
                        matches = true;
                    }
                }
                return matches;
            case 18:
                Event event2 = (Event) obj;
                int dashboardCode = DashboardFragment.CODE;
                // Selector 18 keeps events that are active and neither canceled nor completed.
                if (event2.isActive() && !event2.isCanceled() && !event2.isCompleted()) {
                    matches = true;
                }
                return matches;
            default:
                // Every other selector, including 19, 20 and 29, matches active events whose type
                // is event.
                Event event3 = (Event) obj;
                if (event3.isActive() && event3.getEventType() == Event.EventType.event) {
                    matches = true;
                }
                return matches;
        }
    }

    @Override
    public final int getId(Object obj) {
        // Selector 9 reads a Consume id. Selector 21 and every other selector read a Service id,
        // so other argument types fail the cast.
        switch (this.selector) {
            case 9:
                return ((Consume) obj).id;
            case 21:
                return ((Service) obj).id;
            default:
                return ((Service) obj).id;
        }
    }

    @Override
    public final Object combine(Object element, Object accumulator) {
        int i = this.selector;
        // Selector 16 collects groups, 17 ORs selection flags, and every other selector sums
        // expenses.
        if (i == 16) {
            Contact contact = (Contact) element;
            ArrayList groups = (ArrayList) accumulator;
            int pickerCode = ContactPickerActivity.CODE;
            // Mutates and returns the same accumulator list, so the caller's starting list ends up
            // holding every contact's groups, duplicates included.
            groups.addAll(contact.getGroups());
            return groups;
        } else if (i != 17) {
            // Each element must be a Map.Entry whose value is a GeneralReportItem. For example,
            // expenses 10 and 5.50 added from BigDecimal.ZERO give 15.50.
            return ((BigDecimal) accumulator).add(((GeneralReportItem) ((Map.Entry) element).getValue()).expenses);
        } else {
            ContactItem item = (ContactItem) element;
            // Once the accumulator is true it stays true. For example, flags false, true, false
            // starting from FALSE give TRUE.
            return Boolean.valueOf(((Boolean) accumulator).booleanValue() || item.selected);
        }
    }

    @Override
    public final Object map(Object obj) {
        switch (this.selector) {
            case 0:
                Service service = (Service) obj;
                int chooserCode = ServicesChooserFragment.DEFAULT_FLAGS;
                // Selector 0 returns the same Service unchanged.
                return service;
            case 5:
                return new StockItemWrapper((StockItem) obj);
            case 7:
                // Selector 7 casts the change's entity to MovementItem, so any other entity type
                // throws ClassCastException.
                return (MovementItem) ((EntityChanges) obj).getEntity();
            case 11:
                return Integer.valueOf(((Contact) obj).id);
            case 22:
                return Integer.valueOf(((Photo) obj).id);
            case 23:
                return ((MasterKind) obj).services_group_id;
            case 25:
                return ((Master) obj).getName();
            case 26:
                return Integer.valueOf(((Master) obj).id);
            case 27:
                return Integer.valueOf(((Master) obj).id);
            default:
                // Selectors 24 and 28, plus any other unlisted value, box the master's id, just as
                // 26 and 27 do.
                return Integer.valueOf(((Master) obj).id);
        }
    }

    @Override
    public final void call(Object obj) {
        // 12 and 13 discard the throwable. Every other selector shows the ProgressBar.
        switch (this.selector) {
            case 12:
                Throwable error = (Throwable) obj;
                return;
            case 13:
                Throwable error2 = (Throwable) obj;
                return;
            default:
                ((ProgressBar) obj).setVisibility(View.VISIBLE);
                return;
        }
    }

    /**
     * Any int is accepted here, and an unknown value simply reaches each method's default branch.
     */
    public SwitchFunctions(int selector) {
        this.selector = selector;
    }
}
