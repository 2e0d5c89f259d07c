package items;

import android.view.View;

/**
 * The views of one row of ContactsFragment's own holder: its root and its title.
 */
public final class ContactItemBinding {
    public final View root;
    public final View title;

    public ContactItemBinding(View root, View title) {
        this.root = root;
        this.title = title;
    }
}
