package filters;

import java.util.function.Predicate;

import ru.dalvetix.model.SmsSetting;

/**
 * Filters over SMS reminder settings.
 */
public final class SmsFilters {
    /** The reminder is switched on. */
    public static final Predicate<SmsSetting> SMS_ENABLED = new Predicate<SmsSetting>() {
        @Override
        public boolean test(SmsSetting setting) {
            return setting.isEnabled();
        }
    };
}
