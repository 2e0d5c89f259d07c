/*
 * Keeps the app's session state in one lazily created instance: the signed-in user published
 * through a ValueSubject, the customer's bonus balance, the chosen employee, and the selected day
 * with the Monday that starts its week. It also holds the chat and time-sync flags. While the
 * subject holds no user, it is reloaded from the database by the id stored under current_user_id
 * in the salon_preferences SharedPreferences. The chosen employee's id is stored in the same
 * preferences under a key carrying the user's id. Most public methods are aliases that forward to
 * a few of these.
 */
package ru.dalvetix.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AppLocale;

import com.activeandroid.query.Select;

import app.SalonApp;
import app.api.callbacks.CustomerApi;
import chatevents.UnreadCountEvent;
import eventbus.EventBus;
import config.AppConfig;
import config.AppConfig.AppConfigEntry;
import utils.AppUtils;
import repository.EventRepository;
import app.salon.schedule.MasterList;
import notifications.Notifications;
import subjects.ValueSubject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.screens.MainActivity;

public final class GlobalData {

    /**
     * Both keys live in the salon_preferences file. The employee key gets the user's id appended;
     * see getCurrentEmployeeKey.
     */
    private static final String PREFS_IS_CHAT_ENABLED = "PREFS_IS_CHAT_ENABLED";
    private static final String PREFS_CURRENT_EMPLOYEE = "CURRENT_EMPLOYEE";

    private static GlobalData mInstance;
    private Location mCurrentLocation;
    private Calendar mCalendar;
    private Calendar mWeekStart;
    private int mScrollPosition = 0;
    private Boolean isChatDisabled;
    /**
     * Holds the signed-in user, either a Customer or a Master. getCurrentUser reloads it from the
     * database while it holds nothing.
     */
    private ValueSubject<User> currentUser = ValueSubject.create();
    /**
     * Set by setCurrentCustomer from the customer's non-negative bonus points.
     */
    private ValueSubject<BigDecimal> currentBonusPoints = ValueSubject.create();
    /**
     * Cache of the employee stored for the current user. Null means either not loaded yet or none
     * chosen, so getCurrentEmployee reloads on every call while none is stored.
     */
    private Master currentEmployee;
    private boolean isTimeSynced = false;
    private final UnreadCounter unreadCounter = new UnreadCounter();

    /**
     * Starts with today selected and that week's Monday as the week start.
     */
    public GlobalData() {
        initCalendar();
    }

    public synchronized void setCurrentMaster() {
        // This overload with no arguments always throws. The overload that takes a Master sets the
        // chosen employee.
        throw new IllegalArgumentException("Should not set master in client's app");
    }

    /**
     * The master set by setCurrentMaster (a salon's chosen employee), else the signed-in master,
     * while the app runs (SalonApp.instance set); with no app it throws.
     */
    public Master getCurrentMaster() {
        if (SalonApp.instance != null) return getCurrentEmployer();
        throw new IllegalArgumentException("Should not get master in client's app");
    }

    public static GlobalData getInstance() {
        // Created on the first call, which also selects today.
        if (mInstance == null) {
            mInstance = new GlobalData();
        }
        return mInstance;
    }

    /**
     * The signed-in master, or null when no master is signed in. After a restart the master is
     * read back from the database by the stored user id.
     */
    public Master getMaster() {
        User user = getCurrentUser();
        if (!(user instanceof Master)) {
            // A non-Master user's own id is tried as a master id; with no user, the stored id is
            // used, or -1 if none was saved. Example: with a Customer of id 7 set and a Master row
            // with MasterId 7 stored, that master is returned, but the subject keeps the Customer
            // because only an empty subject gets filled.
            int userId = user != null ? user.getUserId() : SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getInt("current_user_id", -1);
            Master master = new Select().from(Master.class).where("MasterId = ?", userId).executeSingle();
            if (master != null) {
                if (user == null) currentUser.setValue(master);
                return master;
            }
        }
        // Reached directly when the subject already holds a Master. Otherwise no row matched, and
        // the result is null.
        return user instanceof Master ? (Master) user : null;
    }

    //region The same state under the names that the screens use

    public Master getUser() {
        return getMaster();
    }

    public Master getAccount() {
        return getMaster();
    }

    public Master getCurrentAccount() {
        return getMaster();
    }

    public Master getProfile() {
        return getMaster();
    }

    public Master getCurrentProfile() {
        return getMaster();
    }

    public Master getOwnMaster() {
        return getMaster();
    }

    public Master getMainMaster() {
        return getMaster();
    }

    public Master getOwner() {
        return getMaster();
    }

    public Master getHostMaster() {
        return getMaster();
    }

    public Master getSalonMaster() {
        return getMaster();
    }

    public Master getSalon() {
        return getMaster();
    }

    public Master getCompany() {
        return getMaster();
    }

    public Master getBusiness() {
        return getMaster();
    }

    public Master getOrganization() {
        return getMaster();
    }

    public Master getSettings() {
        return getMaster();
    }

    /**
     * The signed-in master, who carries the unread counters.
     */
    public Master getCounters() {
        return getMaster();
    }

    /**
     * The signed-in customer, whose country_code is the account's country.
     */
    public Customer getCountry() {
        return getCustomer();
    }

    /**
     * The master whose calendar is shown: the chosen employee, else the signed-in master (also
     * when the one chosen is a copy of the signed-in master, as loadCurrentEmployee ignores it).
     */
    public Master getCurrentEmployer() {
        Master employee = getCurrentEmployee(), master = getMaster();
        // Example: a chosen employee with id 12 and a signed-in master with id 5 give the
        // employee. A chosen id of 5 gives the master. With no signed-in master, any chosen
        // employee is returned.
        return employee != null && (master == null || employee.id != master.id) ? employee : master;
    }

    public Master getEmployer() {
        return getCurrentEmployer();
    }

    public Master getDefaultMaster() {
        return getCurrentEmployer();
    }

    public Master loadDefaultMaster() {
        return loadCurrentEmployee();
    }

    public Master getSelectedMaster() {
        return getCurrentEmployer();
    }

    public Master getSelectedEmployee() {
        return getCurrentEmployee();
    }

    public void setMaster(Master master) {
        setCurrentEmployee(master);
    }

    public void setSelectedMaster(Master master) {
        setCurrentEmployee(master);
    }

    public void setCurrentMaster(Master master) {
        setCurrentEmployee(master);
    }

    public void clearMaster() {
        setCurrentEmployee(null);
    }

    /**
     * Replaces the signed-in master; null signs out.
     */
    public void setOwnMaster(Master master) {
        setUser(master);
    }

    public String getSessionKey() {
        // Read from the CustomerApi singleton; no session key is kept here.
        return CustomerApi.getInstance().getSessionKey();
    }

    public String getToken() {
        return getSessionKey();
    }

    public void resetSelection() {
        setCurrentEmployee(null);
    }

    public int getCompanyId() {
        Master master = getMaster();
        // Returns -1 when no master is signed in.
        return master != null ? master.id : -1;
    }

    public int getSalonId() {
        return getCompanyId();
    }

    public int getCurrentId() {
        User user = getCurrentUser();
        // Returns -1 when no user is set and none can be loaded from the database.
        return user != null ? user.getId() : -1;
    }

    public int getOwnerId() {
        return getCurrentId();
    }

    public Customer getCustomer() {
        return getCurrentCustomer();
    }

    /** The master whose schedule the schedule reminder shows. */
    public Master getClient() {
        return getMaster();
    }

    public Customer getCurrentContact() {
        return getCurrentCustomer();
    }

    public int getCurrentCustomerId() {
        return getCurrentId();
    }

    public void setCustomer(Customer customer) {
        setCurrentCustomer(customer);
    }

    public void setCurrentUser(Customer customer) {
        setCurrentCustomer(customer);
    }

    public void setCurrentUser(Master master) {
        setUser(master);
    }

    public ValueSubject<User> getUserObservable() {
        return currentUser;
    }

    public ValueSubject<BigDecimal> getBonusBalance() {
        return currentBonusPoints;
    }

    /**
     * Loads the stored user, if none is set yet.
     */
    public void ensureLoaded() {
        getCurrentUser();
    }

    /**
     * Reads the signed-in master again from the database and publishes it.
     */
    public void refresh() {
        Master master = getMaster();
        if (master == null) return;
        // Queries by the master's id and keeps the in-memory master if no row is found. Publishing
        // an object with the current user's id leaves the chosen employee in place.
        Master stored = new Select().from(Master.class).where("MasterId = ?", master.id).executeSingle();
        setUser(stored != null ? stored : master);
    }

    /** The unread counters of the signed-in master. */
    public UnreadCounter getUnreadCounter() {
        return unreadCounter;
    }

    /**
     * Whether a screen's action bar takes a custom view: only the main screen's, which hosts the
     * menu sections.
     */
    public boolean isActionBarCustomizable(FragmentActivity activity) {
        return activity instanceof MainActivity;
    }

    public boolean isLoggedIn(Context context) {
        // The context is not used. The check itself may load the stored customer from the
        // database.
        return getCurrentUser() != null;
    }

    public boolean isChatAvailable(Context context) {
        return isChatEnabled(context);
    }

    public Location getLocation() {
        return getCurrentLocation();
    }

    public boolean isLocationDisabled() {
        // True while no location is held.
        return mCurrentLocation == null;
    }

    public void setAutoTimeEnabled(boolean enabled) {
        setTimeSynced(enabled);
    }

    public Date getSelectedDate() {
        return getDate();
    }

    public Date getPickedDate() {
        return getDate();
    }

    public void setSelectedDate(Calendar date) {
        setCalendar(date);
    }

    public Calendar getSelectedDay() {
        return getCalendar();
    }

    public void setSelectedDay(Calendar date) {
        setCalendar(date);
    }

    public Calendar getCurrentDate() {
        return getCalendar();
    }

    public void setCurrentDate(Calendar date) {
        setCalendar(date);
    }

    public Calendar getDisplayedWeek() {
        return getWeekStart();
    }

    public void setDisplayedWeek(Calendar weekStart) {
        setWeekCalendar(weekStart);
    }

    public void selectToday() {
        initCalendar();
    }

    public void setDayScrollOffset(int offset) {
        setScrollPosition(offset);
    }
    //endregion

    public Customer getCurrentCustomer() {
        // The cast needs the current user to be a Customer or null. A signed-in Master makes it
        // throw ClassCastException.
        return (Customer) getCurrentUser();
    }

    public ValueSubject<BigDecimal> getBonusPoints() {
        return currentBonusPoints;
    }

    public User getCurrentUser() {
        // Reload the stored user when the subject holds no usable value
        Object latest = currentUser.state.latest;
        // Reads the subject's raw state so that an error or completion notification also counts as
        // having no user. In those cases, and when nothing was ever set, the stored customer is
        // looked up again.
        boolean hasValue = latest != null
                && !(latest instanceof Notifications.ErrorNotification)
                && latest != Notifications.COMPLETED;
        if (!hasValue || currentUser.getValue() == null) {
            // Only the Customer table is searched here; masters are loaded by getMaster. The
            // result can still be null when neither the subject nor the table holds the user.
            int userId = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getInt("current_user_id", -1);
            Customer customer = new Select().from(Customer.class).where("CustomerId = ?", userId).executeSingle();
            if (customer != null) {
                currentUser.setValue(customer);
            }
        }
        return currentUser.getValue();
    }

    public Calendar getCalendar() {
        // Returns a copy, so callers cannot move the selected day without going through
        // setCalendar.
        return (Calendar) mCalendar.clone();
    }

    public Master getEmployee() {
        return getCurrentEmployee();
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public ValueSubject<User> getCurrentUserSubject() {
        return currentUser;
    }

    public Date getDate() {
        // Calendar.getTime returns a new Date on each call, so changing it does not move the
        // selection.
        if (mCalendar != null) {
            return mCalendar.getTime();
        } else return null;
    }

    public Calendar getWeekStart() {
        // Returns a copy, for the same reason as getCalendar.
        return (Calendar) mWeekStart.clone();
    }

    public boolean isChatEnabled(Context context) {
        // Defaults to true when the flag was never stored or was removed by setChatEnabled(null).
        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getBoolean(PREFS_IS_CHAT_ENABLED, true);
    }

    public boolean isTimeSynced() {
        return isTimeSynced;
    }

    public void setCalendar(Calendar date) {
        // The week start is derived from what normalizeCalendar returns, not from the argument as
        // given.
        mCalendar = AppUtils.normalizeCalendar(date);
        mWeekStart = (Calendar) mCalendar.clone();
        // Steps back one day at a time until it reaches Monday. A Thursday goes back three days, a
        // Sunday goes back six to the Monday before, and a Monday stays put.
        while (mWeekStart.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            mWeekStart.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    public void setChatEnabled(Context context, Boolean isEnabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit();
        // Passing null removes the key, so isChatEnabled falls back to its default. commit writes
        // synchronously.
        if (isEnabled != null) {
            editor = editor.putBoolean(PREFS_IS_CHAT_ENABLED, isEnabled);
        } else {
            editor = editor.remove(PREFS_IS_CHAT_ENABLED);
        }
        editor.commit();
    }

    public void setUser(User user) {
        // The chosen employee is the signed-in account's (its preference key is per user).
        User previous = getCurrentUser();
        // Only the cache is dropped; the stored employee preference stays, and the next
        // getCurrentEmployee reads the new user's key. Example: switching from user 3 to user 8
        // clears the cache, and the employee is then read from CURRENT_EMPLOYEE8.
        if (user == null || previous == null || user.getId() != previous.getId()) currentEmployee = null;
        currentUser.setValue(user);
    }

    public void setCurrentCustomer(Customer user) {
        setUser(user);
        // The user must be non-null, because its bonus points are read after it is published.
        currentBonusPoints.setValue(user.getNonNegativeBonusPoints());
    }

    public void setTimeSynced(boolean isTimeSynced) {
        this.isTimeSynced = isTimeSynced;
    }

    public void setScrollPosition(int position) {
        mScrollPosition = position;
    }

    public void setWeekCalendar(Calendar date) {
        mWeekStart = (Calendar) date.clone();
        // Read before mCalendar is replaced, because the old selection supplies the weekday to
        // keep. Calendar.set then picks that weekday within the week containing date, under the
        // calendar's first-day-of-week setting. Example: with a Wednesday selected and a
        // Monday-first week starting on the 10th, the selection becomes the 12th.
        int today = mCalendar.get(Calendar.DAY_OF_WEEK);
        mCalendar = (Calendar) date.clone();
        mCalendar.set(Calendar.DAY_OF_WEEK, today);
    }

    public void initCalendar() {
        // The day comes from AppLocale's calendar and is normalized as in setCalendar. The Monday
        // search below repeats the one in setCalendar.
        mCalendar = AppUtils.normalizeCalendar(AppLocale.instance.newCalendar());
        int today = mCalendar.get(Calendar.DAY_OF_WEEK);
        mWeekStart = (Calendar) mCalendar.clone();
        while (mWeekStart.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            mWeekStart.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    public void setCurrentEmployee(Master master) {
        // Does nothing without a current user, so nothing is ever stored under the bare key.
        if (getCurrentUser() == null) return;

        if (master == null) {
            currentEmployee = null;
            String key = getCurrentEmployeeKey();
            // apply writes in the background. The cached field is already updated, so reads in
            // this process see the change at once.
            SalonApp.instance
                    .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                    .edit()
                    .remove(key)
                    .apply();
        } else  if (currentEmployee != master) {
            currentEmployee = master;
            String key = getCurrentEmployeeKey();
            SalonApp.instance
                    .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                    .edit()
                    .putInt(key, master.id)
                    .apply();

            ArrayList<Master> list = new ArrayList<>();
            list.add(master);
            // Listeners on the default EventBus get a MasterList holding just the new employee.
            // Clearing the choice posts nothing.
            EventBus.getDefault().post(new MasterList(list));
        }
    }

    public Master getCurrentEmployee() {
        // While nothing is stored, this reloads from the preferences on every call.
        if (currentEmployee == null) {
            loadCurrentEmployee();
        }
        return currentEmployee;
    }

    public String getCurrentEmployeeKey() {
        User user = getCurrentUser();
        if (user == null) {
            // With no user the bare key is used; otherwise the id is appended, so user 42 reads
            // and writes CURRENT_EMPLOYEE42.
            return PREFS_CURRENT_EMPLOYEE;
        } else {
            return PREFS_CURRENT_EMPLOYEE + user.getId();
        }
    }

    public Master loadCurrentEmployee() {
        String key = getCurrentEmployeeKey();
        SharedPreferences preferences = SalonApp.instance
                .getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        AppConfigEntry entry = AppConfig.entry;
        int masterId = preferences.getInt(key, -1);

        Master master = null;
        // The stored id is ignored when it is -1, when no user is set, or when it equals the
        // user's own id. In each of these cases the cache ends up empty.
        if (masterId != -1 && getCurrentUser() != null && masterId != getCurrentUser().getId()) {
            // Whatever findMaster returns, null included, replaces the cache below.
            master = EventRepository.findMaster(masterId);
        }
        currentEmployee = master;
        return currentEmployee;
    }

    /**
     * The unread counters travel with the signed-in master: refresh loads the master again from
     * the server, then tells the screens that show the counts.
     */
    public static final class UnreadCounter {
        public void refresh() {
            // On success the master is reloaded from the database before the UnreadCountEvent is
            // posted, so listeners see the reloaded master. A failed request changes nothing and
            // posts nothing.
            CustomerApi.getInstance().getMeMaster(new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    GlobalData.getInstance().refresh();
                    EventBus.getDefault().post(new UnreadCountEvent());
                }

                @Override
                public void failure(RetrofitError error) {
                }
            }, true);
        }

        /** The client's counts travel with the signed-in client, which is loaded again instead of the master. */
        public void update() {
            // Any user other than a Customer, including no user at all, takes the master path.
            if (!(GlobalData.getInstance().getCurrentUser() instanceof Customer)) {
                refresh();
                return;
            }
            CustomerApi.getInstance().getMeCustomer(new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    EventBus.getDefault().post(new UnreadCountEvent());
                }

                @Override
                public void failure(RetrofitError error) {
                }
            }, true);
        }
    }
}
