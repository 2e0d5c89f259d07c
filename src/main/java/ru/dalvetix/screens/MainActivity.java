/*
 * Hosts the app's sections by swapping fragments into the single R.id.container view, recording
 * the shown section as a numeric id in currentScreen and showing title in the action bar. A drawer
 * pick maps its item's ordinal to a screen id, and showCurrentScreen maps that id to a show method
 * or to showSection. Every show method sets title before calling updateActionBar, which reads it.
 * A screen can also be requested from outside as a sticky ScreenRequest on the EventBus, which
 * onPostResume applies. Quick tour pages are added above a section when the launching intent asks
 * for them, and onNextClicked removes the page and opens the next step.
 */
package ru.dalvetix.screens;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.AppLocale;

import app.api.callbacks.CustomerApi;
import app.SalonApp;
import enums.ArrayFactory;
import functions.Action;
import app.ui5.DelegatingRunnable;
import app.ui4.OutcomeReportFragment2;
import app.customers.ui.ContactsFragment;
import app.clients.CustomersDevelopmentFragment;
import eventbus.EventBus;
import app.features.PaidFeatureDialog;
import app.features.PaidFeaturesManager;
import ru.dalvetix.screens.fragments.HelpFragment;
import app.callbacks.MarketplaceCatalogueFragment;
import app.connectivity.ConnectivityMonitor;
import app.ui.ChatNoteTabsFragment;
import app.notify.NotificationHandler;
import partner.PartnerFragment;
import app.paywall.control.FeatureGate;
import app.portfolio.ProfileFragment;
import app.reminder.ReminderReceiver;
import app.conversations.ui.ReminderListFragment;
import report.ui.ReportSwitchFragment;
import session.SessionActions;
import app.slots3.EarliestDateCallback;
import sms.settings.SmsSettingsFragment;
import strings.StringUtils;
import app.calendar.sync.GoogleCalendarSync;
import app.ui4.BaseScreenFragment;
import app.ui4.CalendarFragment;
import app.ui4.MasterProfileFragment;
import app.ui4.QuickTourFragment;
import app.ui4.SettingsFragment;
import app.dashboard.DashboardFragment;
import app.dashboard.stock.StockReportFragment;
import employee.SalonFragment;
import config.AppConfig;
import utils.AppUtils;
import util.CustomTypefaceSpan;
import widget.AgendaWidgetProvider;
import worker.SalonWorkService;

import com.activeandroid.query.Select;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.fragments.NavigationDrawerFragment;
import ru.dalvetix.screens.master_sms.WhatsappFloatingService;

public final class MainActivity extends BaseOfflineActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
    QuickTourFragment.QuickTourListener, View.OnClickListener {

  /**
   * Zero is also the value currentScreen holds before any section is shown;
   * onNavigationItemSelected treats an old value of 0 as always needing a show.
   */
  public static final int DEFAULT_SCREEN = 0;

  /**
   * Action bar text. updateActionBar reads it, so each show method and each drawer pick sets it
   * first; the non-tour clients screen sets it to the empty string, which leaves the bar untitled.
   */
  public String title;
  /**
   * Screen id of the shown section: 1 dashboard, 2 calendar, 3 clients, 5 profile, 6
   * notifications, 8 salon, 9 settings, 10 help, 11 reports, 12 consumption, 13 stock, 14 SMS, 15
   * new clients, 16 partner.
   */
  public int currentScreen;
  /**
   * Asks for notification and alarm permissions under request code 8345; onCreate adds it to the
   * base activity's permissionRequests list.
   */
  public PermissionRequest permissionRequest = new PermissionRequest(
      new String[] { "android.permission.POST_NOTIFICATIONS",
          "com.android.alarm.permission.SET_ALARM" }, SessionActions.DEFAULT, 8345);
  /**
   * onDestroy unregisters this receiver only when it is non-null.
   */
  public ReminderReceiver widgetReceiver = null;
  /**
   * Stays true until the first drawer pick, which sends no analytics event and clears it; every
   * later pick is tracked.
   */
  public boolean firstNavigation = true;

  /**
   * Sticky event carrying an action for this activity; onPostResume takes it off the bus and posts
   * it, together with this activity, to the main thread.
   */
  public static final class ActivityRefHolder {
    public Action<MainActivity> activityRef;
  }

  /**
   * Sticky event naming a screen id to open; applyPendingScreen consumes it once, shows the
   * screen, and then runs target when it is set.
   */
  public static final class ScreenRequest {
    public ScreenRequest(int screenId) {
      this.screenId = screenId;
    }

    /**
     * An action-only request always targets screen 5, so the profile is opened before the action
     * is called with this activity.
     */
    public ScreenRequest(Action activityRef) {
      this.screenId = 5;
      this.target = activityRef;
    }

    public final int screenId;
    public Action<MainActivity> target;
  }

  /**
   * Returns the new fragment so callers can reach it. The section fragment replaces the container
   * before the tour page is added, so the tour page sits on top. commitAllowingStateLoss does not
   * throw when the activity state is already saved, but the change can be lost if that state is
   * later restored.
   */
  public final CalendarFragment showCalendar() {
    title = getString(R.string.title_calendar);

    CalendarFragment fragment = new CalendarFragment();
    fragment.clickListener = this;

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.container, fragment, null);
    transaction.commitAllowingStateLoss();

    currentScreen = 2;
    showQuickFragment(QuickTourFragment.QuickTourPage.FRAGMENT_CALENDAR);

    // Throws NullPointerException when the config singleton is not yet set; the same check follows
    // every show method.
    Objects.requireNonNull(AppConfig.instance);

    updateActionBar();
    return fragment;
  }

  /**
   * When checkProAccess returns false, the shown fragment, title and currentScreen stay as they
   * were, and updateActionBar redraws the old title.
   */
  public final void showConsumption() {
    if (checkProAccess()) {
      title = getString(R.string.title_consumption);
      OutcomeReportFragment2 fragment = new OutcomeReportFragment2();

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.container, fragment, null);
      transaction.commitAllowingStateLoss();

      currentScreen = 12;
    }

    Objects.requireNonNull(AppConfig.instance);

    updateActionBar();
  }

  /**
   * The clients id 3 is recorded on both branches. With the clients tour requested, the contacts
   * list is shown with its tour page; otherwise the development fragment is shown with an empty
   * title and no tour page.
   */
  public final void showClients() {
    QuickTourFragment.QuickTourPage quickPage = QuickTourFragment.QuickTourPage.FRAGMENT_CLIENTS;
    if (isQuickTourRequested(quickPage)) {
      title = getString(R.string.title_clients);
      ContactsFragment fragment = new ContactsFragment();

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.container, fragment, null);
      transaction.commitAllowingStateLoss();

      currentScreen = 3;
      showQuickFragment(quickPage);
    } else {
      title = "";
      CustomersDevelopmentFragment fragment = new CustomersDevelopmentFragment();

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.container, fragment, null);
      transaction.commitAllowingStateLoss();

      currentScreen = 3;
    }

    Objects.requireNonNull(AppConfig.instance);

    updateActionBar();
  }

  /**
   * The "tag_fragment_profile" tag lets onNavigationItemSelected find this fragment again by tag.
   */
  public final void showProfile() {
    title = getString(R.string.title_profile);
    BaseScreenFragment fragment = new ProfileFragment();
    fragment.clickListener = this;

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.container, fragment, "tag_fragment_profile");
    transaction.commitAllowingStateLoss();

    currentScreen = 5;

    showQuickFragment(QuickTourFragment.QuickTourPage.FRAGMENT_PROFILE);

    Objects.requireNonNull(AppConfig.instance);

    updateActionBar();
  }

  /**
   * Records id 15 and adds the new-clients tour page when that page was requested.
   */
  public final void showNewClients() {
    title = getString(R.string.title_new_clients);
    MarketplaceCatalogueFragment fragment = new MarketplaceCatalogueFragment();

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.container, fragment, null);
    transaction.commitAllowingStateLoss();

    currentScreen = 15;

    showQuickFragment(QuickTourFragment.QuickTourPage.FRAGMENT_NEW_CLIENTS);

    Objects.requireNonNull(AppConfig.instance);

    updateActionBar();
  }

  /**
   * Records id 16 and shows no tour page.
   */
  public final void showPartner() {
    title = getString(R.string.title_partner);
    PartnerFragment fragment = new PartnerFragment();

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.container, fragment, null);
    transaction.commitAllowingStateLoss();

    currentScreen = 16;

    Objects.requireNonNull(AppConfig.instance);

    updateActionBar();
  }

  /**
   * Records id 14; onActivityResult also calls this when a notification result asks for the SMS
   * screen.
   */
  public final void showSms() {
    title = getString(R.string.title_sms);

    SmsSettingsFragment fragment = new SmsSettingsFragment();

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.container, fragment, null);
    transaction.commitAllowingStateLoss();

    currentScreen = 14;

    Objects.requireNonNull(AppConfig.instance);

    updateActionBar();
  }

  /**
   * Gated like showConsumption: without pro access the section is left unchanged and the old title
   * is redrawn.
   */
  public final void showReports() {
    if (checkProAccess()) {
      title = getString(R.string.title_reports);
      ReportSwitchFragment fragment = new ReportSwitchFragment();

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.container, fragment, null);
      transaction.commitAllowingStateLoss();

      currentScreen = 11;
    }

    Objects.requireNonNull(AppConfig.instance);

    updateActionBar();
  }

  /**
   * Returns the help fragment so callers can reach it after the replace is scheduled.
   */
  public final HelpFragment showHelp() {
    title = getString(R.string.title_help);
    HelpFragment fragment = new HelpFragment();

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.container, fragment, null);
    transaction.commitAllowingStateLoss();

    currentScreen = 10;

    Objects.requireNonNull(AppConfig.instance);

    updateActionBar();
    return fragment;
  }

  /**
   * Opening this section also cancels all posted notifications and clears the "GCM" preferences
   * through clearNotifications.
   */
  public final void showNotifications() {
    logAnalyticsEvent("Uvedomleniya", "Уведомления");

    title = getString(R.string.title_notifications);

    ChatNoteTabsFragment fragment = new ChatNoteTabsFragment();

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.container, fragment, null);
    transaction.commitAllowingStateLoss();

    currentScreen = 6;

    clearNotifications();

    showQuickFragment(QuickTourFragment.QuickTourPage.FRAGMENT_NOTIFICATION);

    Objects.requireNonNull(AppConfig.instance);

    updateActionBar();
  }

  /**
   * add rather than replace keeps the section fragment beneath the tour page. The
   * "tag_fragment_quick" tag is what onNextClicked looks up to remove the page.
   */
  public final void showQuickFragment(QuickTourFragment.QuickTourPage quickPage) {
    if (isQuickTourRequested(quickPage)) {
      final QuickTourFragment quickFragment = QuickTourFragment.newInstance(quickPage);
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(R.id.container, quickFragment, "tag_fragment_quick");
      transaction.commitAllowingStateLoss();
    }
  }

  /**
   * Runs on every onResume. It does nothing while PaidFeatureDialog.instance is set; otherwise,
   * when the "access_to_account" feature is not allowed, it shows the tariff paywall for it.
   */
  public final void requestAccountAccess() {
    if (PaidFeatureDialog.instance != null) {
      return;
    }
    if (!PaidFeaturesManager.isAllowed(this, "access_to_account")) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FeatureGate.gate.showTariffPaywall(this, fragmentManager, "access_to_account");
    }
  }

  /**
   * Returns false without a dialog when no master is loaded and true for a pro master; any other
   * master sees the pro offer dialog, and false is returned at once, before the user answers.
   */
  public final boolean checkProAccess() {
    Master master = GlobalData.getInstance().getMaster();
    if (master == null) return false;

    if (master.is_pro) return true;

    AppUtils.showConfirmDialog(this, new BaseScreenFragment.ProAccountHandler(this),
        getResources().getString(R.string.pro_dialog_title),
        getResources().getString(R.string.pro_dialog_description),
        getResources().getString(R.string.pro_dialog_get_pro),
        getResources().getString(R.string.pro_dialog_later));

    return false;
  }

  public final void applyPendingScreen() {
    // removeStickyEvent both returns and clears the request, so a request is applied at most once
    // even across later resumes.
    ScreenRequest screenRequest = EventBus.getDefault().removeStickyEvent(ScreenRequest.class);
    if (screenRequest == null) return;
    currentScreen = screenRequest.screenId;
    showCurrentScreen();
    if (screenRequest.target != null)
      screenRequest.target.call(this);
  }

  /**
   * Opens the screen of currentScreen: through its show method, or, for the drawer's rows that
   * have none, their section's fragment under the drawer's title.
   */
  public final void showCurrentScreen() {
    // Ids with no case here, such as 0, 4 and 7, fall to the default branch and open nothing.
    switch (currentScreen) {
    case 1: showSection(new DashboardFragment()); break;
    case 2: showCalendar(); break;
    case 3: showClients(); break;
    case 5: showProfile(); break;
    case 6: showNotifications(); break;
    case 8: showSection(new SalonFragment()); break;
    case 9: showSection(new SettingsFragment()); break;
    case 10: showHelp(); break;
    case 11: showReports(); break;
    case 12: showConsumption(); break;
    case 13: showSection(new StockReportFragment()); break;
    case 14: showSms(); break;
    case 15: showNewClients(); break;
    case 16: showPartner(); break;
    default: break;
    }
  }

  /** Opens the drawer of sections, as a section's menu button does. */
  public final void openDrawer() {
    ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
  }

  /**
   * Changes neither title nor currentScreen, so the caller sets both first; drawer picks do this
   * before calling showCurrentScreen.
   */
  public final void showSection(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.container, fragment, null);
    transaction.commitAllowingStateLoss();
    updateActionBar();
  }

  @Override
  public final void onNavigationItemSelected(NavigationDrawerFragment.DrawerItem item, String title) {
    this.title = title;
    if (currentScreen == 5) {
      // Any exception from the tag lookup or the cast to MasterProfileFragment is caught, so
      // navigation goes on.
      try {
        Fragment fragment = (MasterProfileFragment) getSupportFragmentManager().findFragmentByTag("tag_fragment_profile");

        if (fragment != null)
          fragment.isVisible();
      } catch (Exception ignored) {
      }
    }

    int oldScreen = currentScreen;

    // Ordinals 1 and 4 both open the clients screen 3; ordinal 9 opens stock (13) and ordinal 10
    // opens consumption (12).
    switch (item.ordinal()) {
    case 0:
      currentScreen = 1;
      break;
    case 1:
    case 4:
      currentScreen = 3;
      break;
    case 2:
      currentScreen = 2;
      break;
    case 3:
      currentScreen = 16;
      break;
    case 5:
      currentScreen = 4;
      break;
    case 6:
      currentScreen = 5;
      break;
    case 7:
      currentScreen = 6;
      break;
    case 8:
      currentScreen = 7;
      break;
    case 9:
      currentScreen = 13;
      break;
    case 10:
      currentScreen = 12;
      break;
    case 11:
      currentScreen = 8;
      break;
    case 12:
      currentScreen = 9;
      break;
    case 13:
      currentScreen = 10;
      break;
    case 14:
      currentScreen = 11;
      break;
    case 15:
      currentScreen = 14;
      break;
    case 16:
      currentScreen = 15;
      break;
    default:
      break;
    }

    // An old value of 0 means no section was shown yet, so the first pick always shows one even
    // when it maps to 0.
    if (oldScreen == 0 || oldScreen != currentScreen)
      showCurrentScreen();

    if (!firstNavigation) {
      // Only ordinals 2, 3, 4, 6, 7, 9, 10, 12, 13 and 14 send a menu-view event; the others are
      // not tracked.
      switch (item.ordinal()) {
      case 2:
        AppConfig.AnalyticsEvents.ViewMenuCalendar.track();
        break;
      case 3:
        AppConfig.AnalyticsEvents.ViewMenuOffers.track();
        break;
      case 4:
        AppConfig.AnalyticsEvents.ViewMenuClients.track();
        break;
      case 6:
        AppConfig.AnalyticsEvents.ViewMenuProfile.track();
        break;
      case 7:
        AppConfig.AnalyticsEvents.ViewMenuNotifications.track();
        break;
      case 9:
        AppConfig.AnalyticsEvents.ViewMenuStock.track();
        break;
      case 10:
        AppConfig.AnalyticsEvents.ViewMenuCosts.track();
        break;
      case 12:
        AppConfig.AnalyticsEvents.ViewMenuSettings.track();
        break;
      case 13:
        AppConfig.AnalyticsEvents.ViewMenuHelp.track();
        break;
      case 14:
        AppConfig.AnalyticsEvents.ViewMenuReports.track();
        break;
      default:
        break;
      }
    } else {
      firstNavigation = false;
    }

    // When SettingsFragment.isNavigationPanelVisible() returns true, the system navigation bar is
    // hidden in sticky immersive mode; onWindowFocusChanged applies the same flags again on
    // regaining focus.
    if (SettingsFragment.isNavigationPanelVisible())
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Acts only on RESULT_OK results that carry the show-fragment extra.
    if (resultCode != RESULT_OK || data == null || !data.hasExtra(NotificationHandler.SHOW_FRAGMENT_EXTRA)) {
      return;
    }

    String showType = data.getStringExtra(NotificationHandler.SHOW_FRAGMENT_EXTRA);
    // The local shadows the field and holds the ordinal of the parsed screen type, not a screen
    // id: ordinal 13 opens SMS (id 14), ordinal 15 opens the partner screen (id 16), and any other
    // ordinal does nothing.
    int currentScreen = ArrayFactory.ordinal(StringUtils.parseScreenType(showType));

    switch (currentScreen) {
      case 13:
        showSms();
        break;
      case 15:
        showPartner();
        break;
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registers the notification and alarm request with the base activity's permission handling.
    permissionRequests.add(permissionRequest);

    Objects.requireNonNull(SalonApp.instance);
    setContentView(R.layout.activity_main);
    // setContentView must run first so the action bar exists when it is configured.
    getActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public final void onResume() {
    super.onResume();

    AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
    ComponentName componentName = AgendaWidgetProvider.getComponentName(this);
    int[] widgetIds = widgetManager.getAppWidgetIds(componentName);
    // With FLAG_NO_CREATE the call returns null instead of creating an intent, so a non-null
    // result means a matching update broadcast is already pending.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
        new Intent("ru.dalvetix.appwidget.SALON_APPWIDGET_UPDATE"),
        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

    boolean isScheduled = pendingIntent != null;
    // Schedules widget updates only when at least one agenda widget is placed and none is pending;
    // example: two widgets and a null intent lead to scheduleUpdate.
    if (widgetIds.length > 0 && !isScheduled)
      AgendaWidgetProvider.scheduleUpdate(this);

    try {
      QuickTourFragment.QuickTourPage quickTourPage = QuickTourFragment.QuickTourPage.FRAGMENT_CALENDAR_HINT;
      // The calendar hint is shown once, and only when exactly one event with a positive EventId
      // exists while the calendar (2) is shown; a RuntimeException from the query or the
      // transaction is recorded to Crashlytics, not rethrown, so resume goes on.
      if (!QuickTourFragment.wasShown(this, quickTourPage)) {
        int eventsTotal = new Select().from(Event.class).where("EventId > 0").count();
        if (eventsTotal == 1 && currentScreen == 2) {

          final QuickTourFragment fragment = QuickTourFragment.newInstance(quickTourPage);
          FragmentManager fragmentManager = getSupportFragmentManager();
          FragmentTransaction transaction = fragmentManager.beginTransaction();
          transaction.add(R.id.container, fragment, "tag_fragment_quick");
          transaction.commitAllowingStateLoss();
          new Handler().post(new DelegatingRunnable(fragment));
        }
      }
    } catch (RuntimeException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }

    requestAccountAccess();
  }

  /**
   * Shows the dialog only on Android 12 or later and only when exact alarms are not allowed. The
   * positive button opens the system screen for this package's exact alarm permission; the
   * negative button only closes the dialog. The context must be able to host a dialog and start an
   * activity, so an Activity is expected.
   */
  public static void requestExactAlarmPermission(final Context context) {
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
      new AlertDialog.Builder(context, 5)
          .setTitle(R.string.title_sms)
          .setMessage(R.string.sms_exact_time)
          .setPositiveButton(R.string.sms_exact_time_allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent exactAlarm = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
              exactAlarm.setData(Uri.fromParts("package", context.getPackageName(), null));
              context.startActivity(exactAlarm);
            }
          }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
        }
      })
          .show();
    }
  }

  /**
   * A SecurityException from cancelAll is recorded and swallowed, so the "GCM" preferences are
   * still cleared; commit writes them synchronously.
   */
  public final void clearNotifications() {
    NotificationManager notificationManager = (NotificationManager) this.getApplicationContext()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    try {
      notificationManager.cancelAll();
    } catch (SecurityException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    this.getSharedPreferences("GCM", MODE_PRIVATE).edit().clear().commit();
  }

  /**
   * True only when the launching intent's "quick_tour" extra is true and the page was not shown
   * yet; with no extras, no key, or a page already shown it is false.
   */
  public final boolean isQuickTourRequested(QuickTourFragment.QuickTourPage quickPage) {
    Bundle intentExtras = getIntent().getExtras();

    boolean quickTourRequest = false;

    if (intentExtras != null && intentExtras.containsKey("quick_tour")) {
      quickTourRequest = intentExtras.getBoolean("quick_tour", false);
    }

    return !QuickTourFragment.wasShown(this, quickPage) && quickTourRequest;
  }

  @Override
  public final void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public final void onDestroy() {
    // Unregistering before super.onDestroy avoids a registered receiver outliving the activity.
    if (widgetReceiver != null)
      unregisterReceiver(widgetReceiver);

    super.onDestroy();
  }

  @Override
  public final void onPostResume() {
    super.onPostResume();

    ActivityRefHolder holder = EventBus.getDefault().getStickyEvent(ActivityRefHolder.class);
    if (holder != null) {
      EventBus.getDefault().removeStickyEvent(ActivityRefHolder.class);
      new Handler().post(new com.google.firebase.crashlytics.internal.common.DispatchRunnable(this, holder, 3));
    }

    // The floating service is scheduled only when today has at least one reminder and no
    // UnusedMarker sticky event is on the bus.
    if (ReminderListFragment.countTodayReminders() > 0
        && EventBus.getDefault().getStickyEvent(WhatsappFloatingService.UnusedMarker.class) == null)
      WhatsappFloatingService.scheduleServiceStart(this);
    // Runs last, so a pending screen request replaces whatever section is shown.
    applyPendingScreen();
  }

  @Override
  public final void onConnectivityChanged(ConnectivityMonitor.NetworkState networkState) {
    super.onConnectivityChanged(networkState);

    if (isOffline()) {
      List<String> offlineScopeList = GoogleCalendarSync.scopes;
    }
  }

  @Override
  public final void onStart() {
    super.onStart();

    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    if (info != null && info.isConnected()) {
      info.getType();
      info.getType();
    }

    // Enqueues background work with an empty intent on every start.
    SalonWorkService.enqueue(this, new Intent());
  }

  @Override
  public final void onNextClicked(QuickTourFragment.QuickTourPage quickPage) {
    FragmentManager fragmentManager = getSupportFragmentManager();

    Fragment fragment = fragmentManager.findFragmentByTag("tag_fragment_quick");
    if (fragment != null) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.remove(fragment);
      transaction.commit();
    }

    switch (quickPage.ordinal()) {
      case 0:
        showClients();
        break;
      case 1:
        showNotifications();
        break;
      case 2:
        showProfile();
        break;
      case 3:
        // The new-clients step is skipped when the locale is non-Russian, which leaves the tour
        // with no further page.
        if (!AppLocale.instance.isNonRussianLocale()) {
          showNewClients();
        }
        break;
      case 4: {
        // The slots window spans from now to now plus 7 days, and is requested only while a master
        // is loaded.
        Calendar startCalendar = AppLocale.instance.newCalendar();
        Calendar endCalendar = AppLocale.instance.newCalendar();
        endCalendar.add(Calendar.DAY_OF_YEAR, 7);

        if (GlobalData.getInstance().getMaster() != null) {
          CustomerApi customerApi = CustomerApi.getInstance();
          int masterId = GlobalData.getInstance().getMaster().id;
          Date startDate = startCalendar.getTime();
          Date endDate = endCalendar.getTime();
          AppConfig.Companion companion = AppConfig.Companion;
          customerApi.getPublicSlots(masterId, 0, startDate, endDate, new EarliestDateCallback());
        }
      }
      break;
      default:
        break;
    }
  }

  @Override
  public void onClick(View v) {
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    // Focus returns after dialogs and app switches, so the immersive flags are reapplied here as
    // well as after drawer picks.
    if (hasFocus && SettingsFragment.isNavigationPanelVisible())
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  /**
   * Keeps one boolean in the "salon_preferences" file; commit writes synchronously, and reads
   * default to true when nothing was stored.
   */
  public static final class StartScreenPrefs {
    public Context context;

    public StartScreenPrefs(Context context) {
      this.context = context;
    }

    public final void setDefaultStartScreen(boolean defaultScreen) {
      context.getSharedPreferences("salon_preferences", MODE_PRIVATE)
          .edit()
          .putBoolean("KEY_DEFAULT_START_SCREEN_OPTION", defaultScreen)
          .commit();
    }

    public final boolean isDefaultStartScreen() {
      return context.getSharedPreferences("salon_preferences", MODE_PRIVATE)
          .getBoolean("KEY_DEFAULT_START_SCREEN_OPTION", true);
    }
  }

  /**
   * Does nothing when the action bar is absent. Otherwise it sets the whole title in the custom
   * typeface and uses as icon a transparent square AppUtils.dpToPx(16, this) pixels wide, so the
   * icon is blank but still takes up space.
   */
  public final void updateActionBar() {
    ActionBar actionBar = getActionBar();

    if (actionBar != null) {
      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
      actionBar.setDisplayShowTitleEnabled(true);

      SpannableString actionBarTitle = new SpannableString(title);
      actionBarTitle.setSpan(new CustomTypefaceSpan(this), 0, actionBarTitle.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
      actionBar.setTitle(actionBarTitle);

      int padding = AppUtils.dpToPx(16.0F, this);
      ColorDrawable drawable = new SquareColorDrawable(getResources().getColor(android.R.color.transparent), padding);
      actionBar.setIcon(drawable);
    }
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onPause() {
    super.onPause();
  }
}
