package filters;

import java.util.function.Predicate;

import ru.dalvetix.model.SmsSettings;

/**
 * Filters over SMS reminder settings.
 */
public final class SmsFilters {
    /** The master has a reminder of this period switched on. */
    public static final Predicate<Integer> SMS_ENABLED = new Predicate<Integer>() {
        @Override
        public boolean test(Integer period) {
            return SmsSettings.isEnabled(period);
        }
    };
}
