package androidx.lifecycle;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * App-wide locale settings, created once by SalonApp.onCreate (app code that the shrinker moved
 * into this package).
 */
public final class AppLocale {

    public static AppLocale instance;

    private final Context context;

    /** CustomerApi's cache: when each period (start and end date) was last loaded, in ms. */
    public final TreeMap<String, Long> loadedPeriods = new TreeMap<>();

    public AppLocale(Context context) {
        this.context = context;
    }

    /** The cache of loaded periods; kind is the id of the class the shrinker merged into this one. */
    public AppLocale(int kind) {
        this.context = null;
    }

    /** When the period from start to end was last loaded, or 0 if it never was. */
    public final synchronized long getLoadedAt(Date start, Date end) {
        Long loadedAt = loadedPeriods.get(start.getTime() + "-" + end.getTime());
        return loadedAt == null ? 0L : loadedAt;
    }

    /** The locale the app's texts are shown in. */
    public final Locale getLocale() {
        return context.getResources().getConfiguration().locale;
    }

    /** True outside the Russian-language version: prices with kopecks, no VK or SMS offers. */
    public final boolean isNonRussianLocale() {
        return !"ru".equals(getLocale().getLanguage());
    }

    /** A calendar at the current time, in the app's locale. */
    public final Calendar newCalendar() {
        return Calendar.getInstance(getLocale());
    }

    /** True while the current master has no pro version, so the pro offer is shown. */
    public final boolean h() {
        Master master = GlobalData.getInstance().getCurrentMaster();
        return master != null && !master.is_pro;
    }
}
