package holders;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of list_item_contact_count: the row under the client list that shows their count.
 */
public final class ContactItemBinding {
    public final LinearLayout root;
    public final TextView content;

    public ContactItemBinding(LinearLayout root, TextView content) {
        this.root = root;
        this.content = content;
    }
}
