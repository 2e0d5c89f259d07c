package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.dalvetix.client.R;

/**
 * The views of list_item_db_contact, one client row of the contact lists. The row's root is
 * known to its callers as root and rootView, its check icon as iconView and selectionView.
 */
public final class ContactRowBinding {
    public final LinearLayout root;
    public final LinearLayout rootView;
    public final ImageView avatarView;
    public final TextView nameView;
    public final TextView phoneView;
    public final TextView blockedLabel;
    public final ImageView iconView;
    public final ImageView selectionView;

    public ContactRowBinding(LinearLayout root, ImageView avatarView, TextView nameView, TextView phoneView,
            TextView blockedLabel, ImageView iconView) {
        this.root = root;
        this.rootView = root;
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.phoneView = phoneView;
        this.blockedLabel = blockedLabel;
        this.iconView = iconView;
        this.selectionView = iconView;
    }

    /** Inflates a row for the parent without attaching it. */
    public static ContactRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.list_item_db_contact, parent, false);
        return new ContactRowBinding(root, (ImageView) root.findViewById(R.id.avatar), (TextView) root.findViewById(R.id.name),
                (TextView) root.findViewById(R.id.phone), (TextView) root.findViewById(R.id.blocked_label),
                (ImageView) root.findViewById(R.id.icon));
    }
}
