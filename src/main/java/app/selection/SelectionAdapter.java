package app.selection;

import ru.dalvetix.model.Contact;

/**
 * Rows of a contact selection: every row wraps one contact, and the selected row is the one
 * picked. Rows match by the contact's id.
 */
public final class SelectionAdapter {
    /** A row of the list. */
    public static class Item {
        public final Contact data;

        public Item(Contact data) {
            this.data = data;
        }
    }

    /** The picked row. */
    public static final class SelectedItem extends Item {
        public SelectedItem(Contact data) {
            super(data);
        }
    }

    private SelectionAdapter() {
    }
}
