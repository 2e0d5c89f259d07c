/*
 * Settings screen for Google Calendar sync: it turns sync on or off, sets which calendar receives
 * events and which calendars are read, and toggles ignoring whole-day events. Turning the switch
 * on goes through a feature gate. From there, activity results 0, 1 and 2 walk through fixing Play
 * Services, recovering auth and choosing an account. When an account is set, checkCalendarAccess
 * builds the Calendar service and runs a test request on the IO scheduler, and a success stores
 * the sync flag and loads the calendar list. All settings live in the "salon_preferences" file
 * under keys made per user by prefKey. Code-driven switch changes clear the listener's enabled
 * flag so they do not run the user handlers again.
 */
package ru.dalvetix.screens;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.DeferredTaskRunner;
import androidx.lifecycle.AppLocale;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Events;

import tasks.ReminderRunnable;
import config.AppConfig;
import app.SalonApp;
import app.calendar.sync.GoogleCalendarSync;
import app.booking.DispatchingCallback;
import gcalendar.CalendarListSubscriber;
import gcalendar.CalendarRepository;
import gcalendar.CalendarRepository.CalendarItem;
import logging.AppLogger;
import mainthread.MainScheduler;
import app.salon.compat.ContactMatcher;
import app.paywall.control.FeatureGate;
import rx.Observable;
import reactive.Subscriber;
import app.schedulers.AppSchedulers;
import app.ui5.ContactFilterPredicate;
import app.ui5.DialogButtonClickListener;
import app.ui5.GoogleCalendarClickableSpan;
import app.ui5.GooglePlayErrorDialogRunnable;
import app.ui5.ViewClickHandler;
import strings.StringUtils;
import utils.AppUtils;
import utils.LinkTextBuilder;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.StringMatchPredicate;
import ru.dalvetix.view.FontedTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class GoogleCalendarSyncActivity extends BaseOfflineActivity {
    public static final int UNSET;
    /**
     * Stays null until sync is on with a stored account (onCreate) or checkCalendarAccess builds
     * it; loadCalendars does nothing while it is null.
     */
    public Calendar calendarService;
    public GoogleAccountCredential credential;
    /**
     * Code turns this listener's enabled flag off around every programmatic setChecked on
     * syncSwitch, so the change is not treated as a user toggle.
     */
    public SwitchListener syncListener;

    public TextView toCalendarView;
    public TextView fromCalendadsView;
    public Switch syncSwitch;
    public Switch wholeDaySwitch;
    public ViewGroup calendarLayout;
    public TextView policyView;
    public SwitchListener wholeDayListener;
    public int requestCode = UNSET;

    /**
     * Replaced by each successful calendar load and handed to the multi-choice picker listener.
     */
    public ArrayList<CalendarItem> calendars = new ArrayList<>();

    /**
     * Asks for WRITE_CALENDAR with request code 3395; onRequestPermissionsResult forwards results
     * here.
     */
    public PermissionRequest permissionRequest =
            new PermissionRequest(Manifest.permission.WRITE_CALENDAR, new CalendarPermissionCallback(), 3395);

    static {
        UNSET = 0;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 comes from the Play Services error dialog opened by checkPlayServices, code 2
        // from the account chooser, and code 1 leads to a retry of the access check or a new
        // account choice.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    ensureAccount();
                    return;
                }
                // If Play Services is still unavailable, a new error dialog may already be shown
                // and the switch is quietly unchecked. If it has become available, the switch is
                // left as it is.
                if (checkPlayServices()) {
                    return;
                }
                syncListener.enabled = false;
                syncSwitch.setChecked(false);
                syncListener.enabled = true;
                break;

            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    checkCalendarAccess();
                } else {
                    startActivityForResult(credential.newChooseAccountIntent(), 2);
                }
                break;

            case 2:
                // A name is saved under the per-user key before it is set on the credential, so
                // onCreate can restore it later. An OK result with no name does nothing.
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                    GoogleCalendarSync.logDebug("account name selected: " + accountName);
                    if (accountName != null) {
                        getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                                .edit().putString(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_ACCOUNT_SELECTED"), accountName).commit();
                        credential.setSelectedAccount(new Account(accountName, "com.google"));
                        checkCalendarAccess();
                    }
                } else {
                    // A cancelled choice stores sync as off and unchecks the switch without
                    // running the sync handler.
                    setSyncEnabled(this, false);
                    syncListener.enabled = false;
                    syncSwitch.setChecked(false);
                    syncListener.enabled = true;
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.profile_google_calendar_sync_title));
        ensureAppStarted();
        setContentView(R.layout.activity_settings_google_sync);

        syncSwitch = (Switch) findViewById(R.id.sync_switch);
        wholeDaySwitch = (Switch) findViewById(R.id.whole_day_events_switch);

        boolean isIgnored = getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getBoolean(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_IGNORE_WHOLE_DAY_EVENT"), true);
        wholeDaySwitch.setChecked(isIgnored);
        wholeDaySwitch.setOnCheckedChangeListener(wholeDayListener = new SwitchListener() {
            @Override
            public void onValueChanged(boolean isChecked) {
                GoogleCalendarSyncActivity activity = GoogleCalendarSyncActivity.this;
                saveWholeDayPreference(activity, isChecked);
            }
        });

        // The initial state is set before the listener is attached, so this setChecked runs no
        // handler.
        syncSwitch.setChecked(isSyncEnabled(this));
        syncSwitch.setOnCheckedChangeListener(syncListener = new SwitchListener() {
            @Override
            public void onValueChanged(boolean enabled) {
                // Turning the switch off is stored at once. Turning it on stores nothing here: the
                // flag becomes true only after the test request in checkCalendarAccess succeeds.
                if (!enabled) {
                    GoogleCalendarSync.logDebug("sync switch off");
                    setSyncEnabled(GoogleCalendarSyncActivity.this, false);
                    updateLayoutVisibility(GoogleCalendarSyncActivity.this);
                    return;
                }

                AppConfig.AnalyticsEvents.ActivationCalendarSync.send();

                FeatureGate.checkFeature(GoogleCalendarSyncActivity.this, "google_calendar_sync",
                        new androidx.activity.ActivityTaskRunner(this, 14), new DeferredTaskRunner(this, 10));
            }
        });
        toCalendarView = (TextView) findView(R.id.to_calendar);
        fromCalendadsView = (TextView) findView(R.id.from_calendars);
        calendarLayout = (ViewGroup) findView(R.id.layout);
        policyView = (TextView) findView(R.id.policy);
        new LinkTextBuilder(GoogleCalendarSyncActivity.this)
                .bindLink(policyView, getString(R.string.calendar_sync_policy_label), new ReminderRunnable(this, 9));
        // Must run after calendarLayout is found, because it reads syncSwitch and hides or shows
        // that layout.
        updateLayoutVisibility(this);

        credential = GoogleAccountCredential.usingOAuth2(this, GoogleCalendarSync.scopes);
        String storedAccount = getSelectedAccount(this);
        // The service is rebuilt only for a stored, non-empty account with sync on. Otherwise
        // loadCalendars at the end of onCreate returns without loading.
        if (isSyncEnabled(this) && !storedAccount.isEmpty()) {
            credential.setSelectedAccount(new Account(storedAccount, "com.google"));
            calendarService = new com.google.api.services.calendar.Calendar.Builder(AndroidHttp.newCompatibleTransport(),
                    JacksonFactory.getDefaultInstance(), credential)
                    .setApplicationName(getString(R.string.app_name)).build();
        }
        // When AppLocale.instance.h() is true, the action bar shows a green, clickable pro-version
        // label. Its layout params are -2 (WRAP_CONTENT) wide and -1 (MATCH_PARENT) high, and unit
        // 2 in setTextSize is SP, giving 18sp.
        if (AppLocale.instance.h()) {
            ActionBar actionBar = getActionBar();
            FontedTextView textView = new FontedTextView(this);
            SpannableString str = new SpannableString(getString(R.string.profile_pro_version));
            str.setSpan(new GoogleCalendarClickableSpan(this), 0, str.length(), 0);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0,
                    str.length(), 0);
            textView.setText(str);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setLayoutParams(new ActionBar.LayoutParams(-2, -1));
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setTextColor(getResources().getColor(R.color.main_green));
            textView.setTextSize(2, 18);
            actionBar.setCustomView(textView);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        permissionRequest.runOrRequest(this);
        loadCalendars();
    }

    /** Observer of the calendar list; the pickers it opens reach the screen through activity. */
    public abstract class SyncAdapter implements Subscriber {
        public final GoogleCalendarSyncActivity activity = GoogleCalendarSyncActivity.this;
    }

    /**
     * Wraps the check listener so code can change a switch's state with enabled set to false, call
     * setChecked, then set enabled back to true, and skip onValueChanged in between.
     */
    public abstract class SwitchListener implements CompoundButton.OnCheckedChangeListener {
        public final GoogleCalendarSyncActivity outer = GoogleCalendarSyncActivity.this;
        // While false, check changes are applied without running onValueChanged
        public boolean enabled = true;

        public abstract void onValueChanged(boolean isChecked);

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (this.enabled) {
                onValueChanged(isChecked);
            }
        }
    }

    /**
     * commit() writes synchronously; the key is scoped to the current user through prefKey.
     */
    public static void saveWholeDayPreference(Context context, boolean ignoreWholeDay) {
        context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_IGNORE_WHOLE_DAY_EVENT"), ignoreWholeDay).commit();
    }

    /**
     * The stored value is a comma-separated id list and defaults to "primary", giving ["primary"].
     * A stored empty string splits to a single empty id. It reads through SalonApp.instance, so it
     * works without an activity.
     */
    public static List<String> getFromCalendarIds() {
        return Arrays.asList(SalonApp.instance.getSharedPreferences(
                "salon_preferences", MODE_PRIVATE).getString(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_FROM_CALENDARS"),
                "primary").split(","));
    }

    public static String getToCalendarId() {
        return SalonApp.instance.getSharedPreferences("salon_preferences", MODE_PRIVATE)
                .getString(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_TO_CALENDAR"), "primary");
    }

    /**
     * Follows the switch's current checked state, not the stored sync flag.
     */
    public static void updateLayoutVisibility(GoogleCalendarSyncActivity activity) {
        activity.calendarLayout.setVisibility(activity.syncSwitch.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing is shown once the activity is finishing. The inflated button gets a handler holding
     * the recovery intent and the dialog.
     */
    public static void showAuthDialog(final GoogleCalendarSyncActivity activity, final Intent intent) {
        if (!activity.isFinishing()) {
            View content = activity.getLayoutInflater().inflate(R.layout.view_google_auth_button, null);
            AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(R.string.calendar_sync_auth_title)
                    .setMessage(R.string.calendar_sync_auth_text)
                    .setView(content)
                    .setPositiveButton(R.string.cancel, DialogButtonClickListener.CALENDAR_SYNC).show();
            content.findViewById(com.facebook.R.id.button).setOnClickListener(new ViewClickHandler(activity, intent, dialog, 0));
        }
    }

    /**
     * Returns "" when no account was chosen; onCreate tests for that with isEmpty.
     */
    public static String getSelectedAccount(Context context) {
        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getString(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_ACCOUNT_SELECTED"), "");
    }

    /**
     * With no account on the credential, the chooser opens with request code 2 and the flow
     * continues in onActivityResult. Otherwise the access check runs at once.
     */
    public final void ensureAccount() {
        if (credential.getSelectedAccountName() == null) {
            startActivityForResult(credential.newChooseAccountIntent(), 2);
        } else {
            checkCalendarAccess();
        }
    }

    /**
     * Returns true only for SUCCESS. Any other status returns false, and a user-resolvable one
     * also shows the system dialog under request code 0.
     */
    public final boolean checkPlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int statusCode = availability.isGooglePlayServicesAvailable(GoogleCalendarSyncActivity.this);
        if (statusCode != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(statusCode)) {
                availability.getErrorDialog(this, statusCode, 0).show();
            }
            return false;
        }
        return true;
    }

    /**
     * The service is rebuilt from the current credential on every call, so a newly chosen account
     * is picked up. The request fetches at most one upcoming single event from "primary", only to
     * prove that the authorization works.
     */
    public final void checkCalendarAccess() {
        GoogleCalendarSync.logDebug("trying request... ");
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory factory = JacksonFactory.getDefaultInstance();
        calendarService = new com.google.api.services.calendar.Calendar.Builder(transport, factory, credential)
                .setApplicationName(getString(R.string.app_name)).build();
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public final void call(Object o) {
                rx.Subscriber subscriber = (rx.Subscriber) o;

                Events events;
                try {
                    events = calendarService.events().list("primary")
                            .setMaxResults(1).setTimeMin(new DateTime(new Date()))
                            .setOrderBy("startTime").setSingleEvents(true).execute();
                } catch (IOException e) {
                    subscriber.onError(e);
                    subscriber.onCompleted();
                    return;
                }
                subscriber.onNext(events);
                subscriber.onCompleted();
            }
        }).subscribeOn(AppSchedulers.getIoScheduler()).observeOn(MainScheduler.mainThread()).subscribe(new Subscriber() {
            @Override
            public final void onNext(Object o) {
                Events events = (Events) o;
                // Sync is stored as on only here, after a successful request. The switch is then
                // checked without running its handler, and the calendar list is loaded.
                GoogleCalendarSyncActivity.setSyncEnabled(GoogleCalendarSyncActivity.this, true);
                syncListener.enabled = false;
                syncSwitch.setChecked(true);
                syncListener.enabled = true;
                GoogleCalendarSyncActivity.updateLayoutVisibility(GoogleCalendarSyncActivity.this);
                GoogleCalendarSyncActivity.this.loadCalendars();
            }

            @Override
            public final void onCompleted() {
            }

            @Override
            public final void onError(Throwable e) {
                GoogleCalendarSync.logDebug("error while test request");
                GoogleCalendarSync.logError(e);
                // The Play Services check must come first, because
                // GooglePlayServicesAvailabilityIOException extends UserRecoverableAuthIOException
                // in the Google API client.
                if (e instanceof GooglePlayServicesAvailabilityIOException) {
                    GoogleCalendarSync.logDebug("GooglePlayServicesAvailability error");
                    GoogleCalendarSyncActivity activity = GoogleCalendarSyncActivity.this;
                    activity.runOnUiThread(new GooglePlayErrorDialogRunnable(activity,
                            ((GooglePlayServicesAvailabilityIOException) e).getConnectionStatusCode()));
                } else if (e instanceof UserRecoverableAuthIOException) {
                    GoogleCalendarSync.logDebug("UserRecoverableAuthIOException error");
                    showAuthDialog(GoogleCalendarSyncActivity.this, ((UserRecoverableAuthIOException) e).getIntent());
                }
                // Every error stores sync as off and quietly unchecks the switch, including after
                // a dialog has been shown.
                setSyncEnabled(GoogleCalendarSyncActivity.this, false);
                syncListener.enabled = false;
                syncSwitch.setChecked(false);
                syncListener.enabled = true;
                // A JSON error response still loads the calendar list with the service already
                // built.
                if (e instanceof GoogleJsonResponseException) {
                    loadCalendars();
                }
            }
        });
    }

    /**
     * Loads the account's calendars and binds the two picker text views. A progress indicator
     * shows from the start until an error or completion.
     */
    public final void loadCalendars() {
        Calendar service = this.calendarService;
        if (service == null) {
            return;
        }
        final CalendarRepository calendarRepository = new CalendarRepository(service);
        // The application object is given this activity before the load starts.
        SalonApp.instance.activity = this;
        AppUtils.showProgress(false);
        Subscriber subscriber = new SyncAdapter() {
            @Override
            public final void onError(Throwable throwable) {
                AppUtils.hideProgress(false);
                AppLogger.instance.report(throwable);
                // Both recoverable-auth exception types lead to the auth dialog with their
                // recovery intent; any other error shows a toast.
                if (throwable instanceof UserRecoverableAuthException
                        || throwable instanceof UserRecoverableAuthIOException) {
                    if (throwable instanceof UserRecoverableAuthException) {
                        showAuthDialog(GoogleCalendarSyncActivity.this, ((UserRecoverableAuthException) throwable).getIntent());
                    } else {
                        showAuthDialog(GoogleCalendarSyncActivity.this, ((UserRecoverableAuthIOException) throwable).getIntent());
                    }
                } else {
                    AppUtils.showToast(GoogleCalendarSyncActivity.this, R.string.calendar_sync_calendar_list_error);
                }
            }

            @Override
            public final void onNext(Object o) {
                // Each load replaces the list and builds new click listeners, so the pickers
                // always work on the latest calendars.
                calendars = (ArrayList<CalendarItem>) o;
                // findToCalendar never returns null, so reading name here is sound.
                CalendarItem toCalendar = findToCalendar(calendars);
                toCalendarView.setText(toCalendar.name);

                List<CalendarItem> fromCalendars = filterSelectedCalendars(calendars);
                List<String> displayNames = AppUtils.map(fromCalendars, ContactMatcher.DISPATCH_20);
                fromCalendadsView.setText(AppUtils.join(displayNames, ", "));

                final CalendarPickerClickListener toListener = new CalendarPickerClickListener(this, toCalendar);
                final CalendarMultiChoiceClickListener multiListener = new CalendarMultiChoiceClickListener(this, calendars);

                toCalendarView.setOnClickListener(toListener);
                fromCalendadsView.setOnClickListener(multiListener);
            }

            @Override
            public final void onCompleted() {
                AppUtils.hideProgress(false);
            }
        };
        // The repository-backed source is subscribed on the IO scheduler and delivers on the main
        // thread through the wrapping subscriber.
        Observable.create(new DispatchingCallback(calendarRepository, 20))
                .subscribeOn(AppSchedulers.getIoScheduler()).observeOn(MainScheduler.mainThread())
                .subscribe(new CalendarListSubscriber(subscriber));
    }

    /**
     * Appends the current user's id directly to the key, with no separator. For example,
     * "GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_ON" with id 42 becomes
     * "...KEY_GOOGLE_SYNC_ON42". With no user, the bare key is used and shared.
     */
    public static String prefKey(String key) {
        return GlobalData.getInstance().getCurrentUser() != null
                ? StringUtils.builderOf(key).append(GlobalData.getInstance().getCurrentUser().getId()).toString()
                : key;
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null argument throws.
     */
    public static void setSyncEnabled(Context context, Boolean enabled) {
        context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_ON"), enabled).commit();
    }

    /**
     * Sync counts as off when this user has never set it.
     */
    public static boolean isSyncEnabled(Context context) {
        return context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .getBoolean(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_ON"), false);
    }

    /**
     * Removes only the current user's stored account.
     */
    public static void clearSelectedAccount(Context context) {
        context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .edit().remove(prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_ACCOUNT_SELECTED")).commit();
    }

    /**
     * Looks up the calendar whose id matches the stored target id. If none matches, it returns a
     * placeholder item with the primary-calendar label, so the result is never null.
     */
    public static CalendarItem findToCalendar(ArrayList<CalendarItem> calendars) {
        String calendarId = getToCalendarId();
        CalendarItem primary = AppUtils.findFirst(calendars, new StringMatchPredicate(calendarId, 2));
        if (primary != null)
            return primary;
        return new CalendarItem(SalonApp.instance.getString(R.string.calendar_sync_calendar_primary));
    }

    /**
     * Keeps the calendars matched against the stored source ids. When none match, it returns a new
     * one-item list with the primary-calendar placeholder, so the text view never ends up empty.
     */
    public static List<CalendarItem> filterSelectedCalendars(ArrayList<CalendarItem> allCalendars) {
        List<String> selectedIds = getFromCalendarIds();
        List<CalendarItem> selectedCalendars = AppUtils.filter(allCalendars, new ContactFilterPredicate(selectedIds, 0));
        if (selectedCalendars.isEmpty()) {
            selectedCalendars = new ArrayList<>();
            selectedCalendars.add(new CalendarItem(SalonApp.instance.getString(R.string.calendar_sync_calendar_primary)));
        }
        return selectedCalendars;
    }

    @Override
    public final void onBackPressed() {
        // GoogleCalendarSync.checkInitialized() is called before leaving, but only while the
        // switch is checked.
        if (syncSwitch.isChecked()) {
            GoogleCalendarSync.checkInitialized();
            List<String> scopes = GoogleCalendarSync.scopes;
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The home button takes the same path as the back key before the superclass handles it.
        if (itemId == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.permissionRequest.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
