/*
 * Static helpers used across the app. Many public methods are one-line aliases that forward to a
 * few core ones, such as format, startOfDay, formatMoney, parsePhoneNumber, filter, fold and
 * getPath. State shared between calls lives in four places: a private preferences file (saved
 * phone, picked country, place query), a flag map written under its own lock, a cached worker
 * pool, and a handler on the main looper. runInBackground runs work on the pool and posts the
 * outcome back through that handler. Most date helpers return new Calendar copies, but clearTime
 * and toStartOfDay change the calendar passed in.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import app.function.Optional;
import java.util.function.Predicate;
import app.paywall.PageState;
import app.paywall.PaywallActivity;
import config.AppConfig;
import functions.Action;
import functions.Combiner;
import functions.Transformer2;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

/**
 * Shared helpers: dates and quarter-hour slots, money and phone formatting, list operations,
 * dialogs and toasts, keyboard, images and background work.
 */
public final class AppUtils {

    /** A piece of work run off the main thread by runInBackground and dispatch. */
    public interface Task {
        /**
         * runInBackground catches whatever run throws, Errors included, and reports it through
         * onError.
         */
        void run();
    }

    /**
     * Name of the private preferences file that holds the saved phone, the picked country and the
     * last place query.
     */
    private static final String PREFS = "AppUtils";
    /**
     * A cached pool reuses idle threads and makes a new one when all are busy, so a submitted task
     * never waits in a queue behind another.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, whichever thread
     * posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A HashMap is not thread-safe, so every write goes through flag(), which locks on the map
     * itself.
     */
    private static final Map<String, Boolean> FLAGS = new HashMap<>();
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private AppUtils() {
    }

    // ---- Flags of the app-wide busy and progress state ----

    private static void flag(String name, boolean value) {
        // Writes hold the map's own lock, so setters called from worker and main threads don't
        // interleave.
        synchronized (FLAGS) {
            FLAGS.put(name, value);
        }
    }

    /**
     * Several setters share one flag name, so the last call among them decides the stored value:
     * setLoading(true) then setLoadingVisible(false) leaves loading false.
     */
    public static void setLoading(boolean v) { flag("loading", v); }
    public static void setLoadingState(boolean v) { flag("loading", v); }
    public static void setLoadingVisible(boolean v) { flag("loading", v); }
    /**
     * clearLoading and finishLoading store false whatever v is.
     */
    public static void clearLoading(boolean v) { flag("loading", false); }
    public static void finishLoading(boolean v) { flag("loading", false); }
    /**
     * showProgress stores true whatever v is, while hideProgress and dismissProgress below store
     * false.
     */
    public static void showProgress(boolean v) { flag("progress", true); }
    public static void showProgressDialog(boolean v) { flag("progress", v); }
    public static void hideProgress(boolean v) { flag("progress", false); }
    public static void dismissProgress(boolean v) { flag("progress", false); }
    public static void setProgressVisible(boolean v) { flag("progress", v); }
    public static void setProgressShown(boolean v) { flag("progress", v); }
    public static void setSpinnerVisible(boolean v) { flag("progress", v); }
    public static void setRefreshing(boolean v) { flag("progress", v); }
    public static void setProgressCancelable(boolean v) { flag("progressCancelable", v); }
    /**
     * setBusy through setDownloading all write the single busy flag.
     */
    public static void setBusy(boolean v) { flag("busy", v); }
    public static void setPending(boolean v) { flag("busy", v); }
    public static void setSaving(boolean v) { flag("busy", v); }
    public static void setSearching(boolean v) { flag("busy", v); }
    public static void setUploading(boolean v) { flag("busy", v); }
    public static void setDownloading(boolean v) { flag("busy", v); }
    public static void setSyncing(boolean v) { flag("syncing", v); }
    public static void setChatSyncing(boolean v) { flag("chatSyncing", v); }
    public static void setAutoSync(boolean v) { flag("autoSync", v); }
    public static void setSyncRequired(boolean v) { flag("syncRequired", v); }
    public static void setCacheValid(boolean v) { flag("cacheValid", v); }
    public static void setProfGroupsCached(boolean v) { flag("profGroupsCached", v); }
    public static void setBackgroundMode(boolean v) { flag("backgroundMode", v); }
    public static void setEnabled(boolean v) { flag("enabled", v); }
    public static void setFlag(boolean v) { flag("flag", v); }
    public static void setInviteHintVisible(boolean v) { flag("inviteHint", v); }
    public static void setLockEnabled(boolean v) { flag("lock", v); }
    public static void setLockRequired(boolean v) { flag("lock", v); }
    public static void setPriceUpdateEnabled(boolean v) { flag("priceUpdate", v); }
    public static void setRegistered(boolean v) { flag("registered", v); }
    public static void setSilent(boolean v) { flag("silent", v); }
    public static void setSmsModulePrompt(boolean v) { flag("smsModulePrompt", v); }
    public static void prepareRequest(boolean v) { flag("requestPrepared", v); }
    public static void markDirty(boolean v) { flag("dirty", v); }
    /**
     * A0 and V0 both write contactMissing, so a later call to either replaces the earlier value.
     */
    public static void A0(boolean v) { flag("contactMissing", v); }
    public static void V0(boolean v) { flag("contactMissing", v); }

    // ---- Sizes ----

    public static int dpToPx(float dp, Context context) {
        // applyDimension multiplies dp by the display density, and rounding gives the nearest
        // pixel: 16 dp at density 2.75 is 44 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int toPx(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int scaleDimension(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int spToPx(float sp, Context context) {
        // Sp also follows the user's font scale: with density 2 and font scale 1.3, 16 sp is 41.6,
        // rounded to 42 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    // ---- Dates and calendars ----

    private static String format(String pattern, Date date) {
        // A new formatter on each call, in the device locale, so month and day names follow the
        // device language and no formatter instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date) { return format("dd.MM.yyyy", date); }
    public static String formatDate(Calendar calendar) { return formatDate(calendar.getTime()); }
    /**
     * Always the US locale, so the server format keeps Latin digits whatever the device language.
     */
    public static String formatApiDate(Date date) { return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date); }
    public static String formatDateTime(Date date) { return format("dd.MM.yyyy HH:mm", date); }
    public static String formatDateTime(Calendar calendar) { return formatDateTime(calendar.getTime()); }
    public static String formatShortDate(Date date) { return format("dd.MM", date); }
    /**
     * Weekday names start lower case in some languages, so capitalize raises the first letter: in
     * Russian, понедельник becomes Понедельник.
     */
    public static String formatDayHeader(Date date) { return capitalize(format("EEEE, d MMMM", date)); }
    public static String formatDayHeader(Calendar calendar) { return formatDayHeader(calendar.getTime()); }
    public static String formatDayName(Date date) { return format("EEEE", date); }
    public static String formatDayNumber(Date date) { return format("d", date); }
    public static String formatWeekDay(Date date) { return capitalize(format("EE", date)); }
    public static String formatDayTitle(Date date) { return format("d MMMM yyyy, EEEE", date); }
    public static String formatFullDate(Date date) { return format("d MMMM yyyy", date); }
    public static String formatDisplayDate(Date date) { return format("d MMMM yyyy", date); }
    public static String formatHeaderDate(Date date) { return capitalize(format("EE, d MMM", date)); }
    public static String formatReviewDate(Date date) { return format("dd.MM.yyyy", date); }
    public static String formatSlotDate(Date date) { return capitalize(format("EE, d MMM", date)); }
    public static String formatCalendar(Calendar calendar) { return capitalize(format("EE, d MMM", calendar.getTime())); }
    public static String formatDay(Date date) { return format("d MMM", date); }
    public static String formatEventDate(Date date) { return format("d MMMM", date); }
    public static String formatEventDate(Calendar calendar) { return formatEventDate(calendar.getTime()); }
    public static String formatEventDate(long millis) { return formatEventDate(new Date(millis)); }
    public static String formatStartTime(Date date) { return format("HH:mm", date); }

    /** ISO 8601 date and time, as the server reads due_at. */
    private static String formatIso(Date date) {
        // The Z pattern writes the zone offset as +HHMM, for example +0300, and the US locale
        // keeps the digits Latin.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date);
    }

    public static String formatDueAt(Event event) {
        // The start moment is formatted in the device's default time zone, not in the calendar's
        // own zone.
        return formatIso(event.getStartCalendar().getTime());
    }

    public static String formatEventDueAt(Event event) {
        return formatDueAt(event);
    }

    public static Date parseDate(String text) {
        // Null and empty text give null rather than throwing.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // parse reads only a leading match, so any text after the day, such as a time part, is
            // ignored; the US locale keeps parsing independent of the device.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            // Text that doesn't start with a day in this pattern also gives null, so callers must
            // handle null.
            return null;
        }
    }

    public static Date convertDate(String text) {
        return parseDate(text);
    }

    /** The day of a date (its time cleared). */
    public static Date parseDate(Date date) { return startOfDay(date); }
    public static Date convertDate(Date date) { return startOfDay(date); }

    public static Date defaultDate() {
        // The current moment, time of day included.
        return new Date();
    }

    /** Hours as a float (9.5 = 9:30) written as H:mm. */
    public static String formatTime(float hours) {
        // Minutes are rounded before splitting, so 9.5 gives 570 and "9:30", and 9.999 rounds up
        // to 600 and "10:00" rather than "9:60".
        int minutes = Math.round(hours * 60);
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    /** A quarter-hour slot index (36 = 9:00) written as H:mm. */
    public static String formatTime(int slot) {
        // Each slot is 0.25 h, so slot 38 gives 9.5 and "9:30".
        return formatTime(slot * 0.25f);
    }

    /**
     * H has no leading zero, matching the float variants: five past seven is written "7:05".
     */
    public static String formatTime(Date date) { return format("H:mm", date); }
    public static String formatTime(long millis) { return formatTime(new Date(millis)); }

    /** A count of seconds as m:ss, as a countdown shows it. */
    public static String formatSeconds(int seconds) {
        // 125 seconds give "2:05"; minutes are not capped at 59, so 3600 gives "60:00".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
    public static String formatTime(Calendar calendar) { return formatTime(calendar.getTime()); }
    public static String formatHours(float hours) { return formatTime(hours); }
    public static String formatSlotTime(float hours) { return formatTime(hours); }
    public static String formatSlot(float hours) { return formatTime(hours); }

    /**
     * The free start slots (quarter-hour indexes) from which a visit of the given length in hours
     * fits: every slot it covers must be free.
     */
    public static ArrayList<Integer> filterTimes(List<Integer> freeSlots, float hours) {
        // The number of slots the visit covers, rounded up and at least one: 0.75 h needs 3, 0.6 h
        // needs 3 as well, and 0 h needs 1.
        int length = Math.max(1, (int) Math.ceil(hours / 0.25f));
        ArrayList<Integer> result = new ArrayList<>();
        for (Integer start : freeSlots) {
            boolean fits = true;
            // Each start needs the next length-1 slots free: with free slots 36, 37, 38 and 40 and
            // 0.75 h, only 36 qualifies, since 37 lacks 39, and 40 lacks 41 and 42.
            for (int i = 1; i < length && fits; i++) {
                // start + i is boxed to Integer and contains compares by equals, so the list need
                // not be sorted.
                fits = freeSlots.contains(start + i);
            }
            if (fits) {
                result.add(start);
            }
        }
        return result;
    }

    /** "за 2 дн., в 10:00" for days before, "через 2 дн., в 10:00" for days after. */
    public static String formatPeriod(Context context, int days, float hours) {
        // Zero days counts as after; the sign only picks the text, and the absolute count fills it
        // in.
        int res = days < 0 ? R.string.marketing_time_before_days : R.string.marketing_time_after_days;
        return context.getString(res, Math.abs(days)) + ", "
                + context.getString(R.string.marketing_time_before_time_exact, formatTime(hours));
    }

    public static String formatNoticeName(Context context, int days, float hours) {
        return formatPeriod(context, days, hours);
    }

    public static int round(float value) {
        // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
        return Math.round(value);
    }

    /** A duration in hours as "1 ч 30 мин". */
    public static String formatDuration(float hours) {
        // Rounded to whole minutes first: 1.5 gives 90 and "1 ч 30 мин", 2.0 gives "2 ч", and 0.25
        // gives "15 мин".
        int minutes = Math.round(hours * 60);
        int h = minutes / 60;
        int m = minutes % 60;
        if (h == 0) {
            return m + " мин";
        }
        return m == 0 ? h + " ч" : h + " ч " + m + " мин";
    }

    public static String formatDuration(Context context, float hours) {
        // The context is not read; the unit words are fixed Russian text.
        return formatDuration(hours);
    }

    public static Calendar copyCalendar(Calendar calendar) {
        // clone gives an independent copy, so later changes to the result leave the argument
        // untouched.
        return (Calendar) calendar.clone();
    }

    public static Calendar copyOf(Calendar calendar) {
        return copyCalendar(calendar);
    }

    public static Calendar calendarOf(Date date) {
        // Calendar.getInstance uses the default zone and locale, so the first day of the week
        // follows the device.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar toCalendar(Date date) {
        return calendarOf(date);
    }

    public static Calendar toCalendar(Calendar calendar) {
        return copyCalendar(calendar);
    }

    /** A copy of the calendar at midnight of its day. */
    public static Calendar startOfDay(Calendar calendar) {
        // The work is done on a copy, so the caller's calendar keeps its time.
        Calendar c = copyCalendar(calendar);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static Date startOfDay(Date date) {
        return startOfDay(calendarOf(date)).getTime();
    }

    public static Calendar clearTime(Calendar calendar) {
        // Unlike startOfDay, this changes the calendar passed in and returns that same object.
        calendar.setTime(startOfDay(calendar).getTime());
        return calendar;
    }

    public static void toStartOfDay(Calendar calendar) {
        // Changes the given calendar in place, through clearTime.
        clearTime(calendar);
    }

    public static Calendar truncateTime(Calendar calendar) { return startOfDay(calendar); }
    public static Calendar truncateToDay(Calendar calendar) { return startOfDay(calendar); }
    public static Date truncateToDay(Date date) { return startOfDay(date); }
    public static Calendar alignToDay(Calendar calendar) { return startOfDay(calendar); }
    public static Calendar alignCalendar(Calendar calendar) { return startOfDay(calendar); }
    public static Calendar normalize(Calendar calendar) { return startOfDay(calendar); }
    public static Calendar normalizeCalendar(Calendar calendar) { return startOfDay(calendar); }
    public static Calendar normalizeDay(Calendar calendar) { return startOfDay(calendar); }
    public static Calendar normalizeDate(Calendar calendar) { return startOfDay(calendar); }
    public static Date normalizeDate(Date date) { return startOfDay(date); }
    public static Calendar prepareCalendar(Calendar calendar) { return startOfDay(calendar); }
    public static Calendar rangeStart(Calendar calendar) { return startOfDay(calendar); }
    public static Date dayStart(Date date) { return startOfDay(date); }
    public static Calendar dayStart(Calendar calendar) { return startOfDay(calendar); }
    public static Calendar toDayCalendar(Date date) { return startOfDay(calendarOf(date)); }

    public static Date dayEnd(Date date) {
        Calendar c = startOfDay(calendarOf(date));
        // Next midnight minus one millisecond gives 23:59:59.999 of the same day, so a range check
        // with <= covers the whole day.
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    public static Calendar startOfMonth(Calendar calendar) {
        Calendar c = startOfDay(calendar);
        // Built on startOfDay, so the result is the 1st of the month at 00:00.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    public static Calendar alignToMonth(Calendar calendar) { return startOfMonth(calendar); }
    public static Calendar getMonthStart(Calendar calendar) { return startOfMonth(calendar); }
    public static Calendar monthCalendar(Date date) { return startOfMonth(calendarOf(date)); }
    public static Calendar monthCalendar(Calendar calendar) { return startOfMonth(calendar); }
    public static Calendar startOfPeriod(Calendar calendar) { return startOfMonth(calendar); }

    public static Calendar endOfPeriod(Calendar calendar) {
        Calendar c = startOfMonth(calendar);
        // getActualMaximum gives the month's real length, so February of a leap year ends on the
        // 29th; the time stays at 00:00 from startOfDay.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c;
    }

    public static Calendar startOfWeek(Calendar calendar) {
        Calendar c = startOfDay(calendar);
        // Setting DAY_OF_WEEK moves within the calendar's current week to its first day, which
        // depends on the locale (Monday or Sunday).
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        // Should that land after the given moment, the result steps back one week, so the week
        // start never lies after its input.
        if (c.after(calendar)) {
            c.add(Calendar.WEEK_OF_YEAR, -1);
        }
        return c;
    }

    public static Date weekStart(Date date) { return startOfWeek(calendarOf(date)).getTime(); }
    public static Calendar weekStart(Calendar calendar) { return startOfWeek(calendar); }
    public static Calendar firstDisplayedDay(Date date) { return startOfWeek(calendarOf(date)); }
    public static Calendar firstDisplayedDay(Calendar calendar) { return startOfWeek(calendar); }

    public static Calendar startOfYear(Calendar calendar) {
        Calendar c = startOfMonth(calendar);
        // Built on startOfMonth, so this gives 1 January at 00:00 of the same year.
        c.set(Calendar.MONTH, Calendar.JANUARY);
        return c;
    }

    public static Calendar yearCalendar(Date date) { return startOfYear(calendarOf(date)); }
    public static Calendar yearCalendar(Calendar calendar) { return startOfYear(calendar); }

    public static Date lastDayOfPreviousMonth(Date date) {
        Calendar c = startOfMonth(calendarOf(date));
        // The 1st minus one day is the last day of the previous month, at 00:00.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }

    public static Date lastDayOfPreviousYear(Date date) {
        Calendar c = startOfYear(calendarOf(date));
        // 1 January minus one day is 31 December of the year before, at 00:00.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }

    /**
     * The result goes through Date, so it is a new calendar in the default zone.
     */
    public static Calendar lastDayOfPreviousMonth(Calendar calendar) { return calendarOf(lastDayOfPreviousMonth(calendar.getTime())); }
    public static Calendar lastDayOfPreviousYear(Calendar calendar) { return calendarOf(lastDayOfPreviousYear(calendar.getTime())); }

    /** Whole days from the start of one day to the start of another (negative when to is earlier). */
    public static int daysBetween(Calendar from, Calendar to) {
        Calendar a = startOfDay(from);
        Calendar b = startOfDay(to);
        // Adding each day's DST offset cancels the hour lost or gained at a clock change, so the
        // difference is a whole number of days.
        long diff = b.getTimeInMillis() + b.get(Calendar.DST_OFFSET) - a.getTimeInMillis() - a.get(Calendar.DST_OFFSET);
        // Rounding absorbs any leftover part of a day: Monday to Wednesday gives 2, and Wednesday
        // to Monday gives -2.
        return (int) Math.round(diff / 86400000.0);
    }

    public static int daysBetween(Date from, Date to) {
        return daysBetween(calendarOf(from), calendarOf(to));
    }

    /** The start of the date's day moved by a number of quarter-hour slots (28 gives 07:00). */
    public static Date addDays(Date date, int slots) {
        // The time of date is dropped first, so the result counts from midnight, unlike addSlots.
        Calendar c = startOfDay(calendarOf(date));
        // Each slot is 15 minutes; a negative count goes back from midnight into the day before.
        c.add(Calendar.MINUTE, slots * 15);
        return c.getTime();
    }

    /** The date moved by a number of quarter-hour slots. */
    public static Date addSlots(Date date, int slots) {
        Calendar c = calendarOf(date);
        // The date keeps its own time: 10:00 plus 2 slots is 10:30.
        c.add(Calendar.MINUTE, slots * 15);
        return c.getTime();
    }

    /** The moment of a day (its date) plus a time in hours. */
    public static Date slotTime(Date date, float hours) {
        Calendar c = startOfDay(calendarOf(date));
        // Hours are rounded to whole minutes: 9.5 adds 570 minutes, giving 09:30.
        c.add(Calendar.MINUTE, Math.round(hours * 60));
        return c.getTime();
    }

    public static Date toDate(Date date, float hours) {
        return slotTime(date, hours);
    }

    public static Date toDate(Calendar calendar) {
        return calendar.getTime();
    }

    public static Date toDate(Date date) {
        return startOfDay(date);
    }

    public static Date getMinDate() {
        // Zero milliseconds after the epoch, the earliest Date this class hands out.
        return new Date(0L);
    }

    public static Date getMaxDate() {
        Calendar c = Calendar.getInstance();
        c.set(2100, Calendar.JANUARY, 1, 0, 0, 0);
        return c.getTime();
    }

    /** The schedule is shown from today on, for three months. */
    public static Date getScheduleStartDate() {
        return startOfDay(new Date());
    }

    public static Date getScheduleEndDate() {
        Calendar c = startOfDay(Calendar.getInstance());
        // Three months on from today's midnight; add clamps the day, so the 31st becomes the last
        // day of a shorter target month.
        c.add(Calendar.MONTH, 3);
        return c.getTime();
    }

    public static Date getLastScheduleDate() {
        return getScheduleEndDate();
    }

    // ---- Money and numbers ----

    private static DecimalFormat moneyFormat() {
        // Space grouping and comma decimals whatever the device locale, so 1234.5 gives "1 234,5".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setGroupingSeparator(' ');
        symbols.setDecimalSeparator(',');
        // Up to two decimals, none forced: 1000 gives "1 000" and 12.5 gives "12,5".
        DecimalFormat df = new DecimalFormat("#,##0.##", symbols);
        // HALF_UP rounds a trailing 5 up, so 2.345 gives "2,35".
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df;
    }

    public static String formatMoney(BigDecimal value) {
        // Null counts as zero and prints "0".
        return moneyFormat().format(value == null ? BigDecimal.ZERO : value);
    }

    public static String formatMoney(BigDecimal value, String currency) {
        // A null or empty currency leaves the bare number; otherwise the currency text follows
        // after one space.
        return TextUtils.isEmpty(currency) ? formatMoney(value) : formatMoney(value) + " " + currency;
    }

    /**
     * A null currency prints the number alone; otherwise its name field is appended.
     */
    public static String formatMoney(BigDecimal value, Currency currency) { return formatMoney(value, currency == null ? null : currency.name); }
    /**
     * Float.toString keeps the short decimal form, so 0.1f becomes 0.1 rather than its long binary
     * value.
     */
    public static String formatMoney(float value, Currency currency) { return formatMoney(new BigDecimal(Float.toString(value)), currency); }
    public static String formatPrice(BigDecimal value) { return formatMoney(value); }

    /** A price range, or one price when both ends are the same. */
    public static String formatPrice(BigDecimal min, BigDecimal max) {
        // One price when max is null or equal in value (compareTo ignores scale, so 500 and 500.00
        // match); otherwise both ends, as "500 – 800".
        return max == null || min.compareTo(max) == 0 ? formatMoney(min) : formatMoney(min) + " – " + formatMoney(max);
    }

    /** An amount in kopecks. */
    public static String formatPrice(long kopecks, Currency currency) { return formatMoney(BigDecimal.valueOf(kopecks, 2), currency); }
    public static String formatPrice(BigDecimal value, Currency currency) { return formatMoney(value, currency); }
    public static String formatPriceText(BigDecimal value, Currency currency) { return formatMoney(value, currency); }
    public static String formatPriceWithCurrency(BigDecimal value, Currency currency) { return formatMoney(value, currency); }
    public static String formatAmount(BigDecimal value, Currency currency) { return formatMoney(value, currency); }
    public static String formatPrice(BigDecimal value, String currency) { return formatMoney(value, currency); }
    public static String formatPrice(Context context, BigDecimal value, String currency) { return formatMoney(value, currency); }
    public static String formatPriceText(BigDecimal value, String currency) { return formatMoney(value, currency); }
    public static String formatPriceWithCurrency(BigDecimal value, String currency) { return formatMoney(value, currency); }
    public static String formatAmount(BigDecimal value, String currency) { return formatMoney(value, currency); }
    public static String formatIncome(BigDecimal value) { return formatMoney(value); }
    public static String formatTotal(BigDecimal value) { return formatMoney(value); }
    /** Plain digits: its callers group them themselves or parse the text back as a BigDecimal. */
    public static String formatDecimal(BigDecimal value) { return formatAmount(value); }
    public static String formatPoints(BigDecimal value) { return formatMoney(value); }
    public static String formatNumber(BigDecimal value) { return formatMoney(value); }

    /**
     * Plain digits with no grouping, unlike the BigDecimal variant.
     */
    public static String formatNumber(int value) {
        return String.valueOf(value);
    }

    /** A plain number as the server reads it: dot separator, no grouping. */
    public static String formatAmount(BigDecimal value) {
        // stripTrailingZeros drops the zeros and toPlainString avoids exponent form: 1500.00 gives
        // "1500", 12.50 gives "12.5", and null gives "0".
        return value == null ? "0" : value.stripTrailingZeros().toPlainString();
    }

    public static BigDecimal parseDecimal(String text, BigDecimal fallback) {
        if (text == null) {
            return fallback;
        }
        // Spaces and no-break spaces are removed and a comma becomes a dot, so "1 234,5" reads as
        // 1234.5.
        String clean = text.replace(" ", "").replace('\u00a0', ' ').replace(" ", "").replace(',', '.');
        try {
            return new BigDecimal(clean);
        } catch (NumberFormatException e) {
            // Empty or non-numeric text also yields the fallback.
            return fallback;
        }
    }

    public static BigDecimal parsePrice(String text, BigDecimal fallback) { return parseDecimal(text, fallback); }
    public static BigDecimal parseBigDecimal(String text, BigDecimal fallback) { return parseDecimal(text, fallback); }

    public static String formatQuantity(Context context, int resId, int count) {
        // The resource must hold one format argument, which count fills.
        return context.getString(resId, count);
    }

    // ---- Text ----

    public static boolean isBlank(CharSequence text) {
        // Whitespace-only text counts as blank, unlike isNullOrEmpty, which treats "  " as filled.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isBlank(TextView view) { return isBlank(view.getText()); }
    public static boolean isBlankString(String text) { return isBlank(text); }
    public static boolean isBlankUrl(String text) { return isBlank(text); }
    public static boolean isNullOrEmpty(String text) { return TextUtils.isEmpty(text); }
    public static boolean isEmptyText(String text) { return isBlank(text); }
    public static boolean isEmpty(String text) { return isBlank(text); }
    public static boolean isEmpty(TextView view) { return isBlank(view.getText()); }
    public static boolean isEmptyField(TextView view) { return isBlank(view.getText()); }
    public static boolean isFieldEmpty(TextView view) { return isBlank(view.getText()); }

    public static boolean areEqual(Object a, Object b) {
        // Handles null: two nulls are equal, and one null against a value is not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsSafe(String a, String b) { return areEqual(a, b); }
    public static boolean textEquals(String a, String b) { return TextUtils.equals(a, b); }

    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the first character changes case, in the device locale; null and empty text come
        // back unchanged.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /** Empty text counts as valid only when allowEmpty is set. */
    public static boolean isValidEmail(String email, boolean allowEmpty) {
        if (TextUtils.isEmpty(email)) {
            // Null and empty text return allowEmpty; whitespace-only text is not empty here, so it
            // is trimmed to "" and fails the pattern.
            return allowEmpty;
        }
        return EMAIL.matcher(email.trim()).matches();
    }

    public static String join(Collection<?> items) {
        // A bare comma with no space, unlike joinDefault's ", ".
        return join(items, ",");
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            // The separator goes only between items: 1, 2, 3 join to "1,2,3", and an empty
            // collection gives "".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            // A null item is written as "null".
            sb.append(item);
        }
        return sb.toString();
    }

    /** The names of the session's services, comma separated. */
    public static String formatServices(List<EventService> services) {
        StringBuilder sb = new StringBuilder();
        for (EventService service : services) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // Only each service's name is written; an empty list gives "".
            sb.append(service.name);
        }
        return sb.toString();
    }

    public static String joinDefault(Collection<?> items) { return join(items, ", "); }
    public static String joinToString(Collection<?> items, String separator) { return join(items, separator); }

    /** The start and end of the first occurrence of a marker in the text, or null when absent. */
    public static int[] findIndexRange(String text, String marker) {
        int start = text.indexOf(marker);
        // The end is exclusive: "Hi {name}" with marker "{name}" gives 3 and 9. Only the first
        // occurrence counts.
        return start < 0 ? null : new int[]{start, start + marker.length()};
    }

    /** A comma separated list (brackets and quotes of a JSON array are dropped). */
    public static ArrayList<String> parseList(String text) {
        ArrayList<String> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        // Brackets and double quotes are stripped and \/ is unescaped before splitting, so
        // ["a","b\/c"] gives a and b/c.
        for (String part : text.replaceAll("[\\[\\]\"]", "").replace("\\/", "/").split(",")) {
            // Blank parts are dropped and the rest trimmed: "a, ,b" gives a and b.
            if (!part.trim().isEmpty()) {
                result.add(part.trim());
            }
        }
        return result;
    }

    /** Ids as "1,2,3", the form in which the employee selection hands them back. */
    public static String toIntArray(Collection<Integer> values) {
        // No spaces: ids 1, 2, 3 give "1,2,3".
        return join(values, ",");
    }

    public static int[] packIds(Collection<Integer> ids) {
        // Sized from the collection up front and filled in iteration order; unboxing a null id
        // throws.
        int[] result = new int[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            result[i++] = id;
        }
        return result;
    }

    // ---- Phones ----

    /** Digits of a phone with a leading plus kept. */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return null;
        }
        // Every non-digit goes, spaces, brackets and dashes included: "+1 (23) 4-5" gives
        // "+12345".
        String digits = phone.replaceAll("\\D", "");
        // The plus is kept only when it leads after trimming; otherwise only the digits remain.
        return phone.trim().startsWith("+") ? "+" + digits : digits;
    }

    public static String normalizeNumber(String phone) { return normalizePhone(phone); }

    public static String normalizeValue(String value) {
        // Trims outer whitespace only; null stays null.
        return value == null ? null : value.trim();
    }

    public static boolean isPhoneNumber(String phone) {
        // Android's Patterns.PHONE, a loose pattern of digits with an optional leading plus,
        // brackets, spaces, dots and dashes.
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }

    public static boolean isValidPhone(String phone) {
        if (phone == null) {
            return false;
        }
        int digits = phone.replaceAll("\\D", "").length();
        // Only the digit count matters, 7 to 15 inclusive; separators are ignored.
        return digits >= 7 && digits <= 15;
    }

    public static boolean isPhoneValid(String phone) { return isValidPhone(phone); }

    public static boolean phonesEqual(String a, String b) {
        if (a == null || b == null) {
            // Two nulls match; one null against a number does not.
            return a == b;
        }
        String da = a.replaceAll("\\D", "");
        String db = b.replaceAll("\\D", "");
        // Only the last ten digits at most are compared, so a trunk 8, a country code 7 and the
        // formatting don't matter: a number written with a leading 8 equals the same number
        // written with +7.
        int n = Math.min(10, Math.min(da.length(), db.length()));
        // Numbers without digits never match, since n is then 0.
        return n > 0 && da.substring(da.length() - n).equals(db.substring(db.length() - n));
    }

    public static boolean isValidCountry(String letterCode) {
        // The letter code is upper-cased first, so "ru" and "RU" look up the same entry.
        return letterCode != null && AppConfig.phoneCodes.containsKey(letterCode.toUpperCase(Locale.US));
    }

    /**
     * Splits a phone into its country (letter code) and national number. A number with a plus is
     * matched against the known calling codes; otherwise the given country (or the last one picked) is kept, and a
     * Russian trunk prefix 8 is dropped.
     */
    public static Pair<String, String> parsePhoneNumber(Context context, String phone, String country) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        // Only a leading plus marks an international number; without one the calling codes are not
        // tried.
        if (phone != null && phone.trim().startsWith("+")) {
            String best = null;
            int bestLength = 0;
            for (Map.Entry<String, Integer> e : AppConfig.phoneCodes.entrySet()) {
                // Each calling code is compared as decimal text against the start of the digits.
                String code = String.valueOf(e.getValue());
                // Among matching codes of equal length the given country wins, whatever the map's
                // order: if two letters share code 7, country decides which one is returned.
                boolean preferred = best != null && code.length() == bestLength && e.getKey().equalsIgnoreCase(country);
                // A longer matching code beats a shorter one: for digits starting 380, a code 380
                // wins over a code 3 when both are in the map.
                if (digits.startsWith(code) && (code.length() > bestLength || preferred)) {
                    best = e.getKey();
                    bestLength = code.length();
                }
            }
            if (best != null) {
                // The national number is what follows the code: digits 7 then ten more give the
                // code's letter and those ten digits.
                return new Pair<>(best, digits.substring(bestLength));
            }
        }
        // With no plus, or no matching code, the given country is kept upper-cased, or the stored
        // default is used when none is given.
        String letter = TextUtils.isEmpty(country) ? defaultCountry() : country.toUpperCase(Locale.US);
        // An 11-digit RU or KZ number starting with 8 or 7 loses that first digit and keeps its
        // ten-digit national part.
        if ((letter.equals("RU") || letter.equals("KZ")) && digits.length() == 11 && (digits.startsWith("8") || digits.startsWith("7"))) {
            digits = digits.substring(1);
        }
        return new Pair<>(letter, digits);
    }

    /** A phone for display: "+7 912 345-67-89". */
    public static String formatPhone(Context context, String phone, String country) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        Pair<String, String> parsed = parsePhoneNumber(context, phone, country);
        // code is null for a letter missing from the map; the number is then shown without a
        // prefix.
        Integer code = AppConfig.phoneCodes.get(parsed.first);
        String n = parsed.second;
        // Ten-digit numbers are grouped 3-3-2-2, so 9001112233 becomes "900 111-22-33"; other
        // lengths stay plain digits.
        String body = n.length() == 10
                ? n.substring(0, 3) + " " + n.substring(3, 6) + "-" + n.substring(6, 8) + "-" + n.substring(8)
                : n;
        return code == null ? body : "+" + code + " " + body;
    }

    /**
     * No country is given, so parsePhoneNumber uses the stored one for numbers without a plus.
     */
    public static String formatPhone(String phone) { return formatPhone(null, phone, null); }
    public static String formatPhoneNumber(Context context, String phone, String country) { return formatPhone(context, phone, country); }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void savePhone(String phone) {
        // Uses the application instance, so no context is needed; apply updates memory at once and
        // writes to disk in the background.
        prefs(app.SalonApp.instance).edit().putString("phone", phone).apply();
    }

    public static String getSavedPhone(Context context) {
        // Null when no phone was ever saved.
        return prefs(context).getString("phone", null);
    }

    public static void storeCountryCode(String letterCode) {
        // Read back by defaultCountry when parsePhoneNumber gets no country.
        prefs(app.SalonApp.instance).edit().putString("country", letterCode).apply();
    }

    /** The phone saved at the last sign-in, offered as the default. */
    public static String getDefaultPhone(Context context) {
        return getSavedPhone(context);
    }

    /** The last country the user picked, else RU. */
    private static String defaultCountry() {
        // Also RU while the application instance is not yet set.
        return app.SalonApp.instance == null ? "RU" : prefs(app.SalonApp.instance).getString("country", "RU");
    }

    @SuppressWarnings("MissingPermission")
    public static String getOwnPhoneNumber(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number may be null or empty when the SIM does not report a number.
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            // Without phone permission the call throws SecurityException, which becomes null here.
            return null;
        }
    }

    public static void callPhone(Activity activity, String phone) {
        dialPhone(activity, phone);
    }

    public static void makeCall(Context context, String phone) {
        dialPhone(context, phone);
    }

    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but places no call; the number is
        // reduced to digits and a leading plus first.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + normalizePhone(phone)));
        // NEW_TASK lets a non-activity context, such as the application, start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no dialer installed the user sees a toast instead of a crash.
            showToast(context, R.string.error_message_no_activity_to_call);
        }
    }

    // ---- Lists ----

    public static <T> ArrayList<T> filter(Collection<T> items, Predicate<? super T> predicate) {
        ArrayList<T> result = new ArrayList<>();
        // Null items give an empty list rather than throwing; the result is always a new list.
        if (items != null) {
            for (T item : items) {
                if (predicate.test(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static <T> ArrayList<T> filterList(Collection<T> items, Predicate<? super T> p) { return filter(items, p); }
    public static <T> ArrayList<T> filterBy(Collection<T> items, Predicate<? super T> p) { return filter(items, p); }
    public static <T> ArrayList<T> filterItems(Collection<T> items, Predicate<? super T> p) { return filter(items, p); }
    public static <T> ArrayList<T> select(Collection<T> items, Predicate<? super T> p) { return filter(items, p); }

    public static <T> T find(Collection<T> items, Predicate<? super T> predicate) {
        if (items != null) {
            // The first match in iteration order wins; a matching null item also returns null, so
            // it looks the same as no match.
            for (T item : items) {
                if (predicate.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static <T> T findFirst(Collection<T> items, Predicate<? super T> p) { return find(items, p); }
    public static <T> T firstOrNull(Collection<T> items, Predicate<? super T> p) { return find(items, p); }

    public static <T> Optional<T> findMatch(Collection<T> items, Predicate<? super T> p) {
        // Wraps the find result, which is null when nothing matched.
        return new Optional<>(find(items, p));
    }

    public static <T> boolean removeIf(Collection<T> items, Predicate<? super T> predicate) {
        boolean removed = false;
        // Removal goes through the iterator, so the collection must support Iterator.remove; the
        // result is true when at least one item went.
        for (Iterator<T> it = items.iterator(); it.hasNext(); ) {
            if (predicate.test(it.next())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public static <T> boolean removeWhere(Collection<T> items, Predicate<? super T> p) { return removeIf(items, p); }

    public static <T> void forEach(Iterable<T> items, Action<? super T> action) {
        // Null items do nothing.
        if (items != null) {
            for (T item : items) {
                action.call(item);
            }
        }
    }

    public static <T> void forEachItem(Iterable<T> items, Action<? super T> action) {
        // A copy, so the action may change the source.
        ArrayList<T> copy = new ArrayList<>();
        for (T item : items) {
            copy.add(item);
        }
        forEach(copy, action);
    }

    public static <T> void applyToEach(Iterable<T> items, Action<? super T> action) { forEach(items, action); }
    /**
     * Listeners run over a copy, so a listener may unregister itself while being called.
     */
    public static <T> void dispatch(Iterable<T> listeners, Action<? super T> action) { forEachItem(listeners, action); }

    public static <T, R> ArrayList<R> map(Collection<T> items, Transformer2<? super T, ? extends R> mapper) {
        // A new ArrayList filled in iteration order; null items leave it empty.
        return mapInto(items, mapper, new ArrayList<R>());
    }

    public static <T, R> ArrayList<R> mapList(Collection<T> items, Transformer2<? super T, ? extends R> m) { return map(items, m); }
    public static <T, R> ArrayList<R> mapItems(Collection<T> items, Transformer2<? super T, ? extends R> m) { return map(items, m); }
    public static <T, R> ArrayList<R> mapAll(Collection<T> items, Transformer2<? super T, ? extends R> m) { return map(items, m); }
    public static <T, R> ArrayList<R> mapToArrayList(Collection<T> items, Transformer2<? super T, ? extends R> m) { return map(items, m); }
    public static <T, R> ArrayList<R> mapToList(Collection<T> items, Transformer2<? super T, ? extends R> m) { return map(items, m); }
    public static <T, R> ArrayList<R> mapSlots(Collection<T> items, Transformer2<? super T, ? extends R> m) { return map(items, m); }
    public static <T, R> ArrayList<R> transform(Collection<T> items, Transformer2<? super T, ? extends R> m) { return map(items, m); }
    public static <T, R> ArrayList<R> convertAll(Collection<T> items, Transformer2<? super T, ? extends R> m) { return map(items, m); }
    public static <T, R> ArrayList<R> toEntities(Collection<T> items, Transformer2<? super T, ? extends R> m) { return map(items, m); }

    public static <T, R, C extends Collection<R>> C mapInto(Collection<T> items, Transformer2<? super T, ? extends R> mapper, C target) {
        if (items != null) {
            for (T item : items) {
                // One mapped value is added per item, in order, and target is returned; a set
                // target collapses equal values.
                target.add(mapper.transform(item));
            }
        }
        return target;
    }

    /** Folds each item into the target collection, which the combiner fills and returns. */
    public static <T, C extends Collection<?>> C mapTo(Collection<T> items, Combiner<? super T, C> combiner, C target) {
        return fold(items, combiner, target);
    }

    /** Folds the items into an accumulated value, starting from initial. */
    public static <T, A> A fold(Iterable<T> items, Combiner<? super T, A> combiner, A initial) {
        A acc = initial;
        if (items != null) {
            for (T item : items) {
                // The combiner gets the item first and the running value second, and returns the
                // next value: summing 1, 2, 3 from 0 goes 1, 3, 6.
                acc = combiner.combine(item, acc);
            }
        }
        return acc;
    }

    public static <T, A> A sum(Iterable<T> items, Combiner<? super T, A> c, A initial) { return fold(items, c, initial); }
    public static <T, A> A sumOf(Iterable<T> items, Combiner<? super T, A> c, A initial) { return fold(items, c, initial); }
    public static <T, A> A reduceOrDefault(Iterable<T> items, Combiner<? super T, A> c, A initial) { return fold(items, c, initial); }
    public static <T, A> A valueOrDefault(Iterable<T> items, Combiner<? super T, A> c, A initial) { return fold(items, c, initial); }
    public static <T, A> A findOrDefault(Iterable<T> items, Combiner<? super T, A> c, A initial) { return fold(items, c, initial); }
    public static <T, A> A select(Iterable<T> items, Combiner<? super T, A> c, A initial) { return fold(items, c, initial); }

    @SafeVarargs
    public static <T> void addAll(Collection<T> target, T... items) {
        Collections.addAll(target, items);
    }

    // ---- Background work ----

    /** Runs the task on a worker thread; then onDone, or onError with the failure, on the main thread. */
    public static void runInBackground(final Task task, final Runnable onDone, final Action<Throwable> onError) {
        // The task runs on a pool thread; onDone or onError, never both for one run, is posted to
        // the main thread.
        BACKGROUND.execute(() -> {
            try {
                task.run();
                // onDone runs only when run returned normally.
                if (onDone != null) {
                    MAIN.post(onDone);
                }
            } catch (final Throwable t) {
                // Any Throwable, Errors included, goes to onError; with onError null the failure
                // is not reported.
                if (onError != null) {
                    MAIN.post(() -> onError.call(t));
                }
            }
        });
    }

    public static void dispatch(Task task, Runnable onDone, Action<Throwable> onError) {
        runInBackground(task, onDone, onError);
    }

    /** Runs the step unless the activity is already finishing. */
    public static void runChecked(Activity activity, Runnable step) {
        // isFinishing is true once finish was called, so the step is skipped for an activity on
        // its way out.
        if (!activity.isFinishing()) {
            step.run();
        }
    }

    // ---- Messages and dialogs ----

    public static void showToast(Context context, int resId) {
        // LENGTH_SHORT, which shows the toast for about two seconds.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) { showToast(context, resId); }
    public static void W0(Context context, int resId) { showToast(context, resId); }
    public static void showErrorToast(Context context, int resId) { showToast(context, resId); }
    public static void showMessage(Context context, int resId) { showToast(context, resId); }
    public static void showMessage(Fragment fragment, int resId) { showToast(fragment.getActivity(), resId); }
    public static void showMessage(Context context, String title, String message) { showAlert(context, title, message); }
    public static void showMessage(Context context, String message) { showToast(context, message); }

    public static void showAlert(Context context, String title, String message) {
        // A single OK button that only closes the dialog; a null title shows no title bar.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showAlert(Context context, int messageId) {
        // The message resource is resolved before the dialog is built, and no title is set.
        showAlert(context, null, context.getString(messageId));
    }

    public static void showDialog(Context context, String title, String message) { showAlert(context, title, message); }
    public static void showErrorDialog(Context context, String title, String message) { showAlert(context, title, message); }
    public static void showErrorMessage(Context context, String title, String message) { showAlert(context, title, message); }
    public static void showWarning(Context context, String title, String message) { showAlert(context, title, message); }
    public static void showError(Context context, String message) { showAlert(context, null, message); }
    public static void showError(Context context, int messageId) { showAlert(context, messageId); }
    public static void showErrorMessage(Context context, int messageId) { showAlert(context, messageId); }
    public static void showWarning(Context context, int messageId) { showAlert(context, context.getString(R.string.warning_title), context.getString(messageId)); }
    public static void showWarningDialog(Context context, int messageId) { showWarning(context, messageId); }

    /** A yes/no dialog: yes sends message 1 to the handler, no sends message 0. */
    public static void showConfirmDialog(Context context, final Handler handler, String title, String message, String yes, String no) {
        // The handler gets what = 1 or 0; either button closes the dialog, and closing it any
        // other way, such as with back, sends nothing.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(yes, (d, w) -> handler.sendEmptyMessage(1))
                .setNegativeButton(no, (d, w) -> handler.sendEmptyMessage(0))
                .show();
    }

    public static void showConfirm(Context context, Handler handler, String title, String message, String yes, String no) {
        showConfirmDialog(context, handler, title, message, yes, no);
    }

    public static void showExitDialog(Context context, Handler handler, String title, String message, String yes, String no) {
        showConfirmDialog(context, handler, title, message, yes, no);
    }

    public static void hideKeyboard(Context context, View view) {
        // With a null context or view there is nothing to hide.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose keyboard closes; flags 0 hide it
        // unconditionally.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first, since the keyboard attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks this as a soft request that the system may decline.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---- Connectivity and other apps ----

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // isConnected is true only once data can pass, not while the network is still connecting.
        return info != null && info.isConnected();
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // flags 0 ask for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWhatsappInstalled(Context context) {
        // Either the regular or the business WhatsApp app counts.
        return isInstalled(context, "com.whatsapp") || isInstalled(context, "com.whatsapp.w4b");
    }

    public static boolean isAppInstalled(Context context) { return isWhatsappInstalled(context); }
    public static boolean isWhatsappSupported(Context context) { return isWhatsappInstalled(context); }

    /** Whether the app may draw its floating panel over other apps. */
    public static boolean isPanelEnabled(Context context) {
        // Before API 23 overlay rights come with installation, so no check is made; from 23 on,
        // Settings reports whether the user granted them.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    // ---- Screens ----

    public static void openProVersion(Context context) {
        // Every opener below starts this same paywall screen; none passes extras, and
        // showPlanSelect does not use its tariff list.
        context.startActivity(new Intent(context, PaywallActivity.class));
    }

    public static void showProVersion(Context context) { openProVersion(context); }
    public static void openProScreen(Context context) { openProVersion(context); }
    public static void showPlanSelect(Context context, List<PageState> tariffs) { openProVersion(context); }
    public static void openSubscription(Context context) { openProVersion(context); }
    public static void openUpgrade(Context context) { openProVersion(context); }

    public static void openLink(Context context) { openProVersion(context); }
    public static void launchFrom(Context context) { openProVersion(context); }
    public static void handleLinkClick(Context context) { openProVersion(context); }

    /** Sign-in is needed first: the dialog offers to open the login screen of the named service. */
    public static void showAuthDialog(final Activity activity, String serviceName) {
        // serviceName fills the message's placeholder; OK starts the login screen from this
        // activity, and Cancel only closes.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.auth_required_message, serviceName))
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(
                        new Intent(activity, ru.dalvetix.screens.login.LoginActivity.class)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The master's public nickname, for the log mail. */
    public static String getSlug(Context context) {
        User user = GlobalData.getInstance().getCurrentUser();
        // instanceof is false for null, so no user, or a user who is not a master, gives null.
        return user instanceof Master ? ((Master) user).getNickname() : null;
    }

    /** Remembers the last place search text. */
    public static void savePlace(Context context, TextView searchInput) {
        // Stored under place_query in this class's preferences file; apply writes to disk in the
        // background.
        prefs(context).edit().putString("place_query", searchInput.getText().toString()).apply();
    }

    public static void openHelp(Context context) {
        context.startActivity(new Intent(context, ru.dalvetix.screens.HelpActivity.class));
    }

    public static void sendEmail(Context context, String subject) {
        // SENDTO with a mailto uri limits the targets to mail apps, addressed to the support_email
        // string.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", context.getString(R.string.support_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            // A chooser lets the user pick the mail app each time.
            context.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            showToast(context, R.string.error_message_no_activity_to_email);
        }
    }

    public static void openSupportEmail(Context context) {
        // The app's name becomes the subject line.
        sendEmail(context, context.getString(R.string.app_name));
    }

    // ---- Images and files ----

    public static Intent createImagePickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    public static Intent createImageIntent() { return createImagePickIntent(); }

    public static void pickImage(Activity activity, int requestCode) {
        // The result comes back to the activity's onActivityResult with requestCode.
        activity.startActivityForResult(Intent.createChooser(createImagePickIntent(), null), requestCode);
    }

    public static void pickImage(Fragment fragment, int requestCode) {
        // The result goes to the fragment's own onActivityResult, not the activity's.
        fragment.startActivityForResult(Intent.createChooser(createImagePickIntent(), null), requestCode);
    }

    public static void startImagePicker(Activity activity, int requestCode) { pickImage(activity, requestCode); }
    public static void startForResult(Activity activity, int requestCode) { pickImage(activity, requestCode); }
    public static void openImagePicker(Fragment fragment, int requestCode) { pickImage(fragment, requestCode); }
    public static void openForResult(Fragment fragment, int requestCode) { pickImage(fragment, requestCode); }

    public static void launchContactPicker(ActivityResultLauncher<Intent> launcher, int requestCode) {
        // The launcher routes its result to its own callback, so requestCode is not passed on; the
        // picker lists phone entries, not whole contacts.
        launcher.launch(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
    }

    public static void launchContactPicker(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode);
    }

    /** The file path of a content or file uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // a uri without a scheme is a plain file path
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // For content uris the DATA column holds a file path; try-with-resources closes the cursor
        // on every exit.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The first row's path, which may itself be null when the provider keeps no file
                // path for it.
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // If the provider rejects the query, the raw uri path is the answer, but only when a
            // file exists there.
            return uri.getPath() != null && new File(uri.getPath()).exists() ? uri.getPath() : null;
        }
        // An empty or null cursor also gives null.
        return null;
    }

    public static String getPathFromUri(Context context, Uri uri) { return getPath(context, uri); }
    public static String getRealPath(Context context, Uri uri) { return getPath(context, uri); }
    public static String getFilePath(Context context, Uri uri) { return getPath(context, uri); }
    public static String resolvePath(Context context, Uri uri) { return getPath(context, uri); }
}
