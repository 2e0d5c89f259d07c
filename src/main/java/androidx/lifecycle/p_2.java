package androidx.lifecycle;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * App-wide locale settings, created once by SalonApp.onCreate (app code that the shrinker moved
 * into this package).
 */
public final class p_2 {

    public static p_2 b;

    private final Context context;

    public p_2(Context context) {
        this.context = context;
    }

    /** The locale the app's texts are shown in. */
    public final Locale a() {
        return context.getResources().getConfiguration().locale;
    }

    /** True outside the Russian-language version: prices with kopecks, no VK or SMS offers. */
    public final boolean c() {
        return !"ru".equals(a().getLanguage());
    }

    /** A calendar at the current time, in the app's locale. */
    public final Calendar d() {
        return Calendar.getInstance(a());
    }

    /** True while the current master has no pro version, so the pro offer is shown. */
    public final boolean h() {
        Master master = GlobalData.getInstance().getCurrentMaster();
        return master != null && !master.is_pro;
    }
}
