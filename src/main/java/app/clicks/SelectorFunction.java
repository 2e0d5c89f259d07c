/*
 * Bundles many small unrelated callbacks into one class: each instance holds a kind code, and
 * every interface method switches on that code to pick its behaviour. The static instances fix the
 * codes in use, so callers pass a shared instance where a fold step, filter, mapper, action or id
 * getter is expected. The caller must pair an instance with the interface method and input type
 * its kind handles, because each branch casts its argument without checking. A mismatched pairing
 * fails with a ClassCastException rather than a wrong result.
 */
package app.clicks;

import android.content.Intent;
import android.text.TextUtils;

import java.math.BigDecimal;

import app.screens.InviteSender;

import app.changes.EntityChangeStore;

import java.util.function.Predicate;

import app.stock.StockEntryWrapper;

import functions.Action;
import functions.Combiner;
import functions.Transformer2;

import app.registration3.RegistrationNavigator;

import ru.dalvetix.model.Discount;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Payment;
import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.model.stock.StocksReports;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.login.LoginActivity;

// One class serves many small callbacks; kind selects the behaviour.
public final class SelectorFunction implements Combiner, Predicate, Transformer2, Action, EntityChangeStore.IdGetter {

    /**
     * Selects the branch in every method below; codes that a method does not list fall through to
     * that method's default branch.
     */
    public final int kind;

    /**
     * Shared instances, one per kind; kinds 5, 11, 12, 26 and 29 hit no named case in transform,
     * so all of them return a photo's small URL.
     */
    public static final SelectorFunction serviceIdFunction = new SelectorFunction(0);
    public static final SelectorFunction discountActiveFunction = new SelectorFunction(1);
    public static final SelectorFunction masterIdFunction = new SelectorFunction(2);
    public static final SelectorFunction reminderSentCounter = new SelectorFunction(3);
    public static final SelectorFunction intentHasExtraFunction = new SelectorFunction(4);
    public static final SelectorFunction photoValueFunction = new SelectorFunction(5);
    public static final SelectorFunction digitsOnlyFunction = new SelectorFunction(6);
    public static final SelectorFunction smsTargetCheckFunction = new SelectorFunction(7);
    public static final SelectorFunction booleanOrFunction = new SelectorFunction(10);
    public static final SelectorFunction photoValueAltFunction = new SelectorFunction(11);
    public static final SelectorFunction photoValueAltFunction2 = new SelectorFunction(12);
    public static final SelectorFunction serviceNameFunction = new SelectorFunction(13);
    public static final SelectorFunction templateServiceNameFunction = new SelectorFunction(14);
    public static final SelectorFunction masterNameFunction = new SelectorFunction(15);
    public static final SelectorFunction movementTotalSumFunction = new SelectorFunction(16);
    public static final SelectorFunction stockBrandNameFunction = new SelectorFunction(17);
    public static final SelectorFunction stockIncomeFunction = new SelectorFunction(18);
    public static final SelectorFunction customerGroupIdFunction = new SelectorFunction(19);
    public static final SelectorFunction masterIdAltFunction = new SelectorFunction(20);
    public static final SelectorFunction masterNotCurrentFunction = new SelectorFunction(21);
    public static final SelectorFunction photoVisibleFunction = new SelectorFunction(22);
    public static final SelectorFunction smsSettingsValidFunction = new SelectorFunction(23);
    public static final SelectorFunction notificationNotCustomerFunction = new SelectorFunction(24);
    public static final SelectorFunction notificationNotCustomerAltFunction = new SelectorFunction(25);
    public static final SelectorFunction photoUrlFunction = new SelectorFunction(26);
    public static final SelectorFunction stockBrandNameAltFunction = new SelectorFunction(27);
    public static final SelectorFunction stockEntryWrapperFunction = new SelectorFunction(28);
    public static final SelectorFunction photoUrlAltFunction = new SelectorFunction(29);

    /**
     * Any int is accepted; a kind not listed in a method runs that method's default branch.
     */
    public SelectorFunction(int kind) {
        this.kind = kind;
    }

    /**
     * Fold step: accumulated is the running total and the returned value becomes the next total.
     */
    @Override
    public Object combine(Object item, Object accumulated) {
        // Kinds 3 and 10 unbox Integer and Boolean totals, so the fold must be seeded with a
        // non-null start value or unboxing throws a NullPointerException.
        switch (kind) {
            case 3:
                ReminderNotification n = (ReminderNotification) item;
                Integer sum = (Integer) accumulated;
                // Counts reminders that were sent but neither used nor refused: with a total of 2,
                // a sent, unused, unrefused reminder gives 3, while a refused one leaves 2.
                return n.sent && !n.used && !n.refused ? Integer.valueOf(sum + 1) : sum;
            case 10:
                Boolean flag = (Boolean) item;
                Boolean anyBefore = (Boolean) accumulated;
                // Logical OR across the fold, so one true item makes the result true from then on:
                // false then true then false gives true.
                return flag || anyBefore;
            case 16:
                MovementItem movement = (MovementItem) item;
                BigDecimal agg = (BigDecimal) accumulated;
                // BigDecimal is immutable, so add returns a new total and the running total is
                // never changed in place.
                return agg.add(movement.total_price);
            default:
                // Every kind other than 3, 10 and 16 sums payment amounts, so it expects Payment
                // items and a BigDecimal seed such as zero.
                Payment payment = (Payment) item;
                BigDecimal aggregated = (BigDecimal) accumulated;
                return aggregated.add(payment.amount);
        }
    }

    /**
     * Ignores kind: every instance reads the id of a Service, so only Service objects may be
     * passed.
     */
    @Override
    public int getId(Object o) {
        return ((Service) o).id;
    }

    @Override
    public boolean test(Object input) {
        // Kinds 24 and 25 run the same check; any kind without a case treats the input as an
        // Integer setting id.
        switch (kind) {
            case 1:
                return ((Discount) input).is_active;
            case 6:
                return TextUtils.isDigitsOnly((String) input);
            case 7:
                SmsSetting s = (SmsSetting) input;
                // Because && binds tighter than ||, this is true when the setting targets the
                // master and master sending is enabled, or targets the customer and customer
                // sending is enabled.
                return s.target == SmsSetting.Target.master && s.isMasterEnabled() || s.target == SmsSetting.Target.customer && s.isCustomerEnabled();
            case 21:
                Master m = (Master) input;
                // Needs a current master in GlobalData; the filter keeps every master except the
                // one now in use.
                return m.id != GlobalData.getInstance().getCurrentMaster().id;
            case 22:
                return ((Photo) input).isTemporary();
            case 25:
                NotificationSetting config = (NotificationSetting) input;
                return config.target == SmsSetting.Target.customer && config.isActive();
            case 24:
                NotificationSetting cfg = (NotificationSetting) input;
                return cfg.target == SmsSetting.Target.customer && cfg.isActive();
            default:
                Integer id = (Integer) input;
                // True when no SMS setting exists yet for this id.
                return !SmsSettings.hasSetting(id);
        }
    }

    @Override
    public Object transform(Object input) {
        // Kinds 0, 2 and 20 return a primitive int id, which is boxed to Integer because transform
        // returns Object.
        switch (kind) {
            case 0:
                return ((Service) input).id;
            case 2:
                return ((Master) input).id;
            case 4:
                // Yields a Boolean telling whether the intent carries the close-button extra, not
                // the extra's value.
                return ((Intent) input).hasExtra(LoginActivity.EXTRA_SHOW_CLOSE_BUTTON);
            case 13:
                return ((Service) input).name;
            case 14:
                return ((MasterKind.TemplateService) input).name;
            case 15:
                return ((Master) input).getName();
            case 17:
                return ((StockBrand) input).name;
            case 18:
                return ((StocksReports.StockMovements) input).income;
            case 19:
                CustomerGroup g = (CustomerGroup) input;
                return g.id;
            case 20:
                return ((Master) input).id;
            case 27:
                return ((StockBrand) input).name;
            case 28:
                Stock s = (Stock) input;
                // Wraps each stock item in a new StockEntryWrapper, so every call creates a fresh
                // object.
                return new StockEntryWrapper(s);
            default:
                // Default branch, reached by the photo kinds, maps a photo to its small URL.
                return ((Photo) input).getSmallUrl();
        }
    }

    @Override
    public void call(Object arg) {
        // Kinds 8 and 9 expect a RegistrationNavigator; every other kind expects a MainActivity
        // and sends an invite from it.
        switch (kind) {
            case 8:
                RegistrationNavigator nav = (RegistrationNavigator) arg;
                // Moves the flow to stage 5; setStep also shows the matching fragment.
                nav.setStep(5);
                return;
            case 9:
                RegistrationNavigator n = (RegistrationNavigator) arg;
                n.startRegistration();
                return;
            default:
                MainActivity activity = (MainActivity) arg;
                InviteSender.sendInvite(activity);
        }
    }
}
