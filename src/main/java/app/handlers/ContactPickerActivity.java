package app.handlers;

import java.util.List;

import ru.dalvetix.screens.ImportContactsActivity;

/**
 * Picks clients from the phone's address book for the client list: the import screen, opened from
 * the client list once the contacts permission is granted.
 */
public class ContactPickerActivity extends ImportContactsActivity {
    public static final int DEFAULT_VALUE = 0;
    public static final int INIT_MARKER = 0;
    /** The request code the client list opens this screen with. */
    public static final int CODE = 4944;

    /** A row whose contact has several phones: the screen, and the list rows of the phones offered. */
    public static final class ItemHolder {
        public final ContactPickerActivity activity;
        public final List<Integer> positions;

        public ItemHolder(ContactPickerActivity activity, List<Integer> positions) {
            this.activity = activity;
            this.positions = positions;
        }
    }
}
