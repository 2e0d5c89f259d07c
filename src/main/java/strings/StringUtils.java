/*
 * Thin static helpers: string builders and joins, number parsing, action code names, hash steps,
 * ActiveAndroid select queries, and account checks read from the current user in GlobalData.
 * Several methods are aliases that call one base method unchanged, so changing a base method
 * changes all of its aliases too.
 */
package strings;

import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.List;
import java.util.Objects;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

/**
 * String builders, select queries, and the account checks (salon, employee) that screens ask.
 */
public final class StringUtils {

    private StringUtils() {
    }

    // ---- Builders ----

    public static StringBuilder builder(String start) {
        // The builder starts with the given text as its content.
        return new StringBuilder(start);
    }

    /**
     * These seven all return builder(s) unchanged; none of them transforms the text.
     */
    public static StringBuilder builderOf(String s) { return builder(s); }
    public static StringBuilder newBuilder(String s) { return builder(s); }
    public static StringBuilder startBuilder(String s) { return builder(s); }
    public static StringBuilder prefixBuilder(String s) { return builder(s); }
    public static StringBuilder escape(String s) { return builder(s); }
    public static StringBuilder appendSessionKey(String s) { return builder(s); }
    public static StringBuilder withSessionKey(String s) { return builder(s); }

    public static String appendWithSuffix(StringBuilder sb, Object value, String suffix) {
        // Appends the value's string form, then the suffix, and returns the whole builder content.
        return sb.append(value).append(suffix).toString();
    }

    public static String concat(Object first, String middle, Object last) {
        // A null first or last becomes the text "null".
        return String.valueOf(first) + middle + last;
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static int parseScreenType(String value) {
        // Throws NumberFormatException for null or non-numeric text.
        return Integer.parseInt(value);
    }

    /** Names of the event action codes: 1 accept, 2 reject, 3 cancel, 4 done. */
    public static String actionName(int action) {
        switch (action) {
            case 1: return "accept";
            case 2: return "reject";
            case 3: return "cancel";
            case 4: return "done";
            // An unknown code comes back as its number, for example 7 gives "7".
            default: return String.valueOf(action);
        }
    }

    public static void check(Object value) {
        // Throws NullPointerException when value is null; otherwise does nothing.
        Objects.requireNonNull(value);
    }

    public static int combineHash(Object value, int hash, int multiplier) {
        // A null value adds 0: hash 3, null value and multiplier 31 give 93.
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    /** Counts up from value, adding each step to the list, and gives the next value. */
    public static int addAndNext(int value, List<Integer> list, int item, int step) {
        // Adds item to the list once, whatever step is; the return is value plus step, for example
        // 5 and step 2 give 7.
        list.add(item);
        return value + step;
    }

    public static int addAndAdvance(int v, List<Integer> list, int item, int step) { return addAndNext(v, list, item, step); }
    public static int addAndStep(int v, List<Integer> list, int item, int step) { return addAndNext(v, list, item, step); }

    // ---- Select queries ----

    public static From select(Class<? extends Model> type) {
        // Returns an ActiveAndroid From clause for the model's table; callers add conditions and
        // execute it.
        return new Select().from(type);
    }

    public static From selectFrom(Class<? extends Model> type) { return select(type); }
    public static From from(Class<? extends Model> type) { return select(type); }

    // ---- Account: a salon (employer) may act for one of its employees ----

    private static Master master() {
        // Any user that is not a Master, including no user, yields null.
        User user = GlobalData.getInstance().getCurrentUser();
        return user instanceof Master ? (Master) user : null;
    }

    public static boolean isSalonMode() {
        Master master = master();
        // Only a Master with is_employer set counts as a salon.
        return master != null && master.is_employer;
    }

    /**
     * These eight aliases all give exactly isSalonMode.
     */
    public static boolean isSalonAccount() { return isSalonMode(); }
    public static boolean isSalonBuild() { return isSalonMode(); }
    public static boolean isMultiMaster() { return isSalonMode(); }
    public static boolean canSelectEmployees() { return isSalonMode(); }
    public static boolean isEmployeeChoiceEnabled() { return isSalonMode(); }
    public static boolean isEmployeeFilterEnabled() { return isSalonMode(); }
    public static boolean isEmployeeVisible() { return isSalonMode(); }
    public static boolean isFeatureEnabled() { return isSalonMode(); }

    public static boolean isMasterMode() {
        // Also true when no user is signed in or the user is not a Master.
        return !isSalonMode();
    }

    /** The salon is acting for one of its employees. */
    public static boolean isEmployeeContext() {
        // Requires both salon mode and a chosen employee; a salon with no employee chosen is not
        // in this context.
        return isSalonMode() && GlobalData.getInstance().getCurrentEmployee() != null;
    }

    public static boolean isEmployeeMode() { return isEmployeeContext(); }
    /**
     * Both aliases give exactly isEmployeeContext.
     */
    public static boolean isReadOnlyMode() { return isEmployeeContext(); }
}
