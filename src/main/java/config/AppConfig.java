/*
 * Holds static settings and a small logging layer for the app. Events of both enums end in log,
 * which writes to the Android log under the tag Analytics. The instance methods hide the soft
 * keyboard, either through a given activity or through the application context kept at
 * construction. The phone code map is filled once, in a static block, from two parallel arrays.
 */
package config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

import ru.dalvetix.client.R;

/**
 * App-wide settings: money arithmetic, the country phone codes, the analytics events, and the
 * keyboard handling that screens share.
 */
public final class AppConfig {

    public enum AppType { MASTER, CUSTOMER }

    /** Marker of the settings object, under the names its readers use. */
    public interface Entry {
    }

    public static class AppConfigEntry implements Entry {
    }

    public static final class Companion extends AppConfigEntry {
    }

    /**
     * The five names below point to one object, so any of them may be used and compared with ==.
     */
    public static final Companion Companion = new Companion();
    public static final Companion entry = Companion;
    public static final Companion ENTRY = Companion;
    public static final Companion current = Companion;
    public static final Companion defaults = Companion;

    /**
     * The app type is fixed here as MASTER.
     */
    public static final AppType APP_TYPE = AppType.MASTER;

    /**
     * All three contexts are DECIMAL64: 16 significant digits, rounding half to even.
     */
    public static final MathContext MATH_CONTEXT = MathContext.DECIMAL64;
    public static final MathContext MONEY_SCALE = MathContext.DECIMAL64;
    public static final MathContext ROUNDING = MathContext.DECIMAL64;

    /** Countries offered for phone numbers, with their names and calling codes at the same index. */
    public static final String[] countries = {"RU", "BY", "DE", "IL", "KZ", "UA"};
    /**
     * Must keep the order and length of countries, since index i gives the name of countries[i].
     */
    public static final int[] countryNameIds = {R.string.country_russia, R.string.country_belarus,
            R.string.country_germany, R.string.country_israel, R.string.country_kazakhstan, R.string.country_ukraine};
    public static final Map<String, Integer> phoneCodes = new HashMap<>();

    static {
        // Codes line up with countries by index; RU and KZ both get 7, so a code alone does not
        // identify one country.
        int[] codes = {7, 375, 49, 972, 7, 380};
        for (int i = 0; i < countries.length; i++) {
            phoneCodes.put(countries[i], codes[i]);
        }
    }

    /** Screen events that are also reported to AppsFlyer, by screen event name. */
    public static final HashMap<String, String> appsFlyerEvents = new HashMap<>();

    public static boolean debug;
    public static AppConfig instance;

    private final Context context;

    /**
     * Keeps the application context rather than the one given, so this object does not hold on to
     * an activity after it closes.
     */
    public AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void log(String event) {
        Log.i("Analytics", event);
    }

    public static void logEvent(String event) {
        log(event);
    }

    /**
     * Uses the given activity's input method service; hideKeyboard below does the same through the
     * stored application context.
     */
    public void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void onChangeSelectionDateScroll(View view) {
        hideKeyboard(view);
    }

    public void onScrollToList(View view) {
        hideKeyboard(view);
    }

    /**
     * Only logs; the keyboard is left alone, unlike the two scroll handlers above.
     */
    public void onChangeSelectionDateAdaptive() {
        log("change_selection_date");
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Calendar and notification events. log and track both write the constant's name; send adds a
     * label, so ViewCalendarWeek.send("next") logs "ViewCalendarWeek: next".
     */
    public enum Events {
        AppStartNotifications, AddAppointment, AddSMSSending, OnboardingAboutSalon, ViewCalendarDay,
        ViewCalendarList, ViewCalendarMonth, ViewCalendarWeek, AddNotificationForClients;

        public void log() {
            AppConfig.log(name());
        }

        public void track() {
            log();
        }

        /** The event with a label, such as the chosen period. */
        public void send(String label) {
            AppConfig.log(name() + ": " + label);
        }
    }

    /**
     * log, track, send and report without a label all write the same name. AddAppointment also
     * exists in Events, and both log the same text.
     */
    public enum AnalyticsEvents {
        ActivationCustomerDiscounts, ActivationRetargeting, AddAppointment, AddAvatar, AddClients, AddCover,
        AddGoods, AddNotificationForMaster, AddPhoto, BuyOffers, ClickTermsOfUse, DeactivationOnlineBooking,
        OnBoardingNewbieFinal, OnBoardingNewbieViewVideo, OnBoardingSalon1Nope, OnBoardingSalon1Yes,
        OnBoardingSalon2Nope, OnBoardingSalon2Yes, OnBoardingSalon3Nope, OnBoardingSalon3Yes,
        OnBoardingSalon4Nope, OnBoardingSalon4Yes, OnBoardingSpec1Nope, OnBoardingSpec1Yes, OnBoardingSpec2Nope,
        OnBoardingSpec2Yes, OnBoardingSpec3Nope, OnBoardingSpec3Yes, OnBoardingSpec4Nope, OnBoardingSpec4Yes,
        OnboardingAboutSpec, Registration1Step, Registration3Step_Brow, Registration3Step_Cosmo,
        Registration3Step_Epil, Registration3Step_Hair, Registration3Step_Lash, Registration3Step_Makeup,
        Registration3Step_Massage, Registration3Step_Nail, Registration3Step_Other, Registration3Step_PM,
        Registration3Step_Spa, Registration3Step_Virtual, Registration4Step, Registration5Step, Registration6Step,
        Registration8Step, RegistrationFinal, RegistrationStart, SignIn, SignUp, SupportChat, ViewBlog, ViewFAQ,
        ViewHowToStart, ViewOffers, ViewProfileMenuAboutMe, ViewProfileMenuCategoryServices,
        ViewProfileMenuDelivery, ViewProfileMenuReviews, ViewProfileMenuSite, ViewProfileMenuVaccination,
        ViewProfileMenuViewServices, ActivationCalendarSync, AddVaccination, OnBoardingSalonFinal,
        OnBoardingSpecFinal, Registration7Step, ViewMenuCalendar, ViewMenuClients, ViewMenuCosts, ViewMenuHelp,
        ViewMenuNotifications, ViewMenuOffers, ViewMenuProfile, ViewMenuReports, ViewMenuSettings, ViewMenuStock,
        EditAvailableTime, ViewCustomSchedule, ChannelNotificationForClients, OnboardingAboutNewbie;

        public void log() {
            AppConfig.log(name());
        }

        public void track() {
            log();
        }

        public void send() {
            log();
        }

        public void report() {
            log();
        }

        /** The event with a label, such as the chosen channel or period. */
        public void track(String label) {
            // track(label) and send(label) both log "name: label", for example "SupportChat:
            // open".
            AppConfig.log(name() + ": " + label);
        }

        public void send(String label) {
            track(label);
        }
    }
}
