package helpers;

import ru.dalvetix.client.R;

/**
 * Helpers of the phone fields: the flag of a country and the digits of a typed number.
 */
public final class BaseAdapter2 {
    private BaseAdapter2() {
    }

    /** The flag drawable of a two-letter country code (any case), 0 for a country with none. */
    public static int flagResource(String countryLetterCode) {
        switch (countryLetterCode.toUpperCase(java.util.Locale.ROOT)) {
            case "RU":
                return R.drawable.flag_russia;
            case "BY":
                return R.drawable.flag_belarus;
            case "DE":
                return R.drawable.flag_germany;
            case "IL":
                return R.drawable.flag_israel;
            case "KZ":
                return R.drawable.flag_kazakhstan;
            case "UA":
                return R.drawable.flag_ukraine;
            default:
                return 0;
        }
    }

    /** Keeps only the digits of a typed number: "(900) 123-45-67" gives "9001234567". */
    public static String cleanPhone(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }
}
