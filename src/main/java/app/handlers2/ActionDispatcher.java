/*
 * Bundles many small callbacks into one class, keyed by an integer kind. Each instance stores its
 * kind, and each interface method switches on it to pick its behaviour: test, combine, transform
 * and call. The static constants below fix which kinds the program hands out, so one object can
 * serve as a filter, reducer, mapper or action. A kind with no case in the method that is called
 * runs that method's default branch, with its own cast. getId, onFailure and run behave the same
 * for every kind.
 */
package app.handlers2;


import com.activeandroid.ActiveAndroid;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import app.api.callbacks.CustomerApi;
import app.changes.EntityChangeStore;
import java.util.function.Predicate;
import app.ui5.ScreenDelegate;
import functions.Action;
import functions.Combiner;
import functions.Transformer2;
import repository.EventRepository;
import utils.AppUtils;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ContactDispatch;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingNotification;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.chat.ChatUser;
import ru.dalvetix.model.marketplace.Review;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockItem;
import ru.dalvetix.model.stock.StockItemResult;
import ru.dalvetix.model.stock.Stocks;
import ru.dalvetix.screens.ImportContactsActivity;

public final class ActionDispatcher implements
        OnFailureListener,
        Predicate,
        Transformer2,
        EntityChangeStore.IdGetter,
        AppUtils.Task,
        Combiner,
        Action
{
  /**
   * Final and set only by the constructor, so an instance's behaviour never changes after
   * creation.
   */
  public final int kind;

  /**
   * CONTACT_DEFAULT (0), CONTACT_FLAG_RESET (28) and any other kind without a case fall to the
   * default, which keeps only selected contacts.
   */
  @Override public boolean test(Object o) {
    switch (kind) {
      case 21: // RELEASE_HANDLER: removeIf releases each subscription and takes it out
        // Delegates to call(), whose kind-21 branch does the unsubscribe, so the release logic
        // lives in one place.
        call(o);
        return true;
      case 24: // VALID_PHONE_FILTER
        String phone = ((Contact) o).phone;
        // Rejects strings holding * or #, anything AppUtils does not accept as a phone, and
        // anything of five characters or fewer. For example, "12345" fails on length alone. phone
        // must be non-null, because contains runs first.
        return !phone.contains("*") && !phone.contains("#") && AppUtils.isPhoneNumber(phone) && phone.length() > 5;
      case 27: // NOT_CURRENT_CHAT_USER_FILTER
        // Keeps every chat user except the signed-in one; equals is called on chat_user_id, so
        // that field must be non-null.
        return !((ChatUser) o).chat_user_id.equals(GlobalData.getInstance().getCurrentUser().getChatUserId());
      case 11: // WOMENS_DAY_TEMPLATE_FILTER
        return ((MarketingTemplate) o).type.equals("womens_day");
      case 12: // UNSENT_NOTIFICATION_FILTER
        MarketingNotification mn = (MarketingNotification) o;
        // Qualifies only when the send time has already passed and the notification is not sent,
        // cancelled or pending. One due a minute from now stays out until that minute elapses.
        return mn.getSendDate().getTimeInMillis() < System.currentTimeMillis() && !mn.sent && !mn.isCancelled() && !mn.pending;
      case 4: // EVENT_NOT_BUSY_FILTER
        Event e = (Event) o;
        return e.isActive() && e.getEventType() != Event.EventType.busy;
      default:
        return ((Contact)o).isSelected();
    }
  }

  /**
   * The casts treat o as the current element and o2 as the running value; the returned object is
   * the new running value.
   */
  @Override public Object combine(Object o, Object o2) {
    switch (kind) {
      case 13: // SENT_DISPATCH_AND
        ContactDispatch dispatch = (ContactDispatch) o;
        Boolean allSent = (Boolean) o2;
        // A logical AND across dispatches: starting from true, the sequence sent, sent, unsent
        // ends false and stays false.
        return dispatch.sent && allSent;
      case 22: // REVIEW_RATING_SUM
        Review review = (Review) o;
        Integer sum = (Integer) o2;
        // Adds one review's rating to the total: starting from 0, ratings 5, 4 and 3 give 12.
        return sum + review.rating;
      default:
        Contact contact = (Contact) o;
        ArrayList list = (ArrayList) o2;
        // Appends this contact's phones to the incoming list and returns that same list, so the
        // phones of all contacts build up in one list.
        list.addAll(contact.getPhones());
        return list;
    }
  }

  /**
   * The saver kinds write to the database as a side effect, then return rx.Observable.just of the
   * saved data instead of a plain value.
   */
  @Override public Object transform(Object o) {
    Object res;
    switch (kind) {
      case 7:
        res = ((Master) o).id;
        break;
      case 5: // STOCKS_SAVER
        Stocks stocks = (Stocks) o;
        CustomerApi cApi = CustomerApi.instance;
        for (Stock stock : stocks.stocks) {
          // Stamps each stock with the current master's id before saving, so stocks are stored
          // under whoever is signed in.
          stock.masterId = GlobalData.getInstance().getCurrentMaster().id;
          stock.save();
        }
        // Emits only after every save in the loop has run; a save that throws ends the method
        // before anything is emitted.
        res = rx.Observable.just(stocks.stocks);
        break;
      case 8: // STOCK_ITEM_RESULT_SAVER_ALT
      case 6: // STOCK_ITEM_RESULT_SAVER
        StockItemResult stockItemResult = (StockItemResult) o;
        cApi = CustomerApi.instance;
        // Kinds 6 and 8 share this branch: only the items are saved, then the whole result object
        // is emitted.
        for (StockItem stockItem : stockItemResult.stock_items) {
          stockItem.save();
        }
        res = rx.Observable.just(stockItemResult);
        break;
      case 14: // CONTACT_SAVER
        Contact c = (Contact) o;
        // The flag is set before saving, so it is part of what EventRepository stores.
        c.isFromContactList = true;
        EventRepository.saveContact(c);
        res = rx.Observable.just(c);
        break;
      case 15: // CACHE_FLUSHER
        String action = (String) o;
        cApi = CustomerApi.getInstance();
        // Yields null rather than an Observable, so a caller cannot chain on this result.
        cApi.clearCache();
        res = null;
        break;
      // Every kind without its own case maps a MasterKind to its services group id.
      default: res = (((MasterKind) o).services_group_id);
    }
    return res;
  }

  /**
   * Kinds 17 and 18 only throw NullPointerException on a null delegate. Unlisted kinds, such as
   * CONTACT_FLAG_RESET (28), deselect a contact item.
   */
  @Override public void call(Object o) {
    switch (kind) {
      case 21: // RELEASE_HANDLER
        ((rx.Subscription) o).unsubscribe();
        break;
      case 16: // MASTER_KIND_SAVER
        MasterKind kind = (MasterKind) o;
        kind.save();
        break;
      case 17: // NONNULL_CHECK_FIRST
        Objects.requireNonNull((ScreenDelegate) o);
        break;
      case 18: // NONNULL_CHECK_SECOND
        Objects.requireNonNull((ScreenDelegate) o);
        break;
      case 19: // ACTION_SLOT_6
        ((ScreenDelegate) o).onStop2();
        break;
      case 20: // ACTION_SLOT_7
        ((ScreenDelegate) o).onPause2();
        break;
      default:
        ((app.contacts3.ContactItem) o).selected = false;
    }
  }

  @Override
  public int getId(Object from) {
    // Uses the contact's own id whatever the kind, so every instance gives the same key for a
    // given contact.
    return ((Contact) from).id;
  }

  public ActionDispatcher(int kind) {
    this.kind = kind;
  }

  /**
   * Ignores kind: any instance used as a failure listener only reports the exception to
   * Crashlytics.
   */
  @Override public void onFailure(Exception e) {
    FirebaseCrashlytics.getInstance().recordException(e);
  }

  @Override public void run() {
    // Purge events and notifications older than one year, then compact the database
    Calendar calendar = Calendar.getInstance();
    // The cutoff is the same moment one year earlier, in epoch millis. A row dated 400 days ago is
    // deleted; one dated 300 days ago is kept.
    calendar.add(Calendar.YEAR, +(-1));
    // Both deletes bind the same cutoff value: Events are compared on Date and Notifications on
    // CreatedAt.
    ActiveAndroid.execSQL("DELETE FROM Events WHERE Date < ?", new Object[] {calendar.getTimeInMillis()});
    ActiveAndroid.execSQL("DELETE FROM Notifications WHERE CreatedAt < ?", new Object[] {calendar.getTimeInMillis()});
    // Runs after the deletes so SQLite can rebuild the file and reclaim the freed pages; on a
    // large database this can take a while.
    ActiveAndroid.execSQL("VACUUM");
  }

  /**
   * Shared instances: the argument is the kind each method switches on. A new behaviour needs both
   * a constant here and a case in the method that will be called.
   */
  public static final ActionDispatcher CONTACT_DEFAULT = new ActionDispatcher(0);
  public static final ActionDispatcher ACTION_SLOT_1 = new ActionDispatcher(1);

  public static final ActionDispatcher ACTION_SLOT_2 = new ActionDispatcher(2);
  public static final ActionDispatcher ACTION_SLOT_3 = new ActionDispatcher(3);
  public static final ActionDispatcher EVENT_NOT_BUSY_FILTER = new ActionDispatcher(4);
  public static final ActionDispatcher STOCKS_SAVER = new ActionDispatcher(5);
  public static final ActionDispatcher STOCK_ITEM_RESULT_SAVER = new ActionDispatcher(6);

  public static final ActionDispatcher STOCK_ITEM_RESULT_SAVER_ALT = new ActionDispatcher(8);

  public static final ActionDispatcher ACTION_SLOT_4 = new ActionDispatcher(9);
  public static final ActionDispatcher ACTION_SLOT_5 = new ActionDispatcher(10);

  public static final ActionDispatcher WOMENS_DAY_TEMPLATE_FILTER = new ActionDispatcher(11);
  public static final ActionDispatcher UNSENT_NOTIFICATION_FILTER = new ActionDispatcher(12);

  public static final ActionDispatcher SENT_DISPATCH_AND = new ActionDispatcher(13);
  public static final ActionDispatcher CONTACT_SAVER = new ActionDispatcher(14);
  public static final ActionDispatcher CACHE_FLUSHER = new ActionDispatcher(15);
  public static final ActionDispatcher MASTER_KIND_SAVER = new ActionDispatcher(16);
  public static final ActionDispatcher NONNULL_CHECK_FIRST = new ActionDispatcher(17);

  public static final ActionDispatcher NONNULL_CHECK_SECOND = new ActionDispatcher(18);
  public static final ActionDispatcher ACTION_SLOT_6 = new ActionDispatcher(19);

  public static final ActionDispatcher ACTION_SLOT_7 = new ActionDispatcher(20);
  public static final ActionDispatcher RELEASE_HANDLER = new ActionDispatcher(21);

  public static final ActionDispatcher REVIEW_RATING_SUM = new ActionDispatcher(22);
  /**
   * A second name for the same object, so an identity check between the two names holds.
   */
  public static final ActionDispatcher reviewRatingSum = REVIEW_RATING_SUM;
  /** A contact from the server, with the changes this device has not sent yet applied. */
  public static final Transformer2 contactMapper = SalonCallbacks.contactMapper;

  public static final ActionDispatcher VALID_PHONE_FILTER = new ActionDispatcher(24);
  public static final ActionDispatcher ACTION_SLOT_8 = new ActionDispatcher(25);

  public static final ActionDispatcher ACTION_SLOT_9 = new ActionDispatcher(26);
  public static final ActionDispatcher NOT_CURRENT_CHAT_USER_FILTER = new ActionDispatcher(27);

  public static final ActionDispatcher CONTACT_FLAG_RESET = new ActionDispatcher(28);

  public static final ActionDispatcher ACTION_SLOT_10 = new ActionDispatcher(29);
}
