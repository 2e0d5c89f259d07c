package flags;

/**
 * Items that can be switched on or off.
 */
public class FlagList {

    /** An item with an on/off flag. */
    public static class Flagged {
        public boolean enabled;
    }
}
