package contacts;

/**
 * The client list screen's parts.
 */
public final class ContactsScreen {

    /** A section of the client list. CODE marks it; nothing is opened with it. */
    public static final class Section {
        public static final int CODE = 0;
    }
}
