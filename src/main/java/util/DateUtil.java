package util;

import java.util.Calendar;
import java.util.Date;

import utils.AppUtils;

/**
 * The widgets' date helpers: the day title of a row, and the time of a slot.
 */
public final class DateUtil {

    public static String formatDate(Date date) {
        return AppUtils.formatDate(date);
    }

    public static String formatSlot(float slot) {
        return AppUtils.formatSlot(slot);
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
