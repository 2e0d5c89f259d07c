package app.click;

import android.view.View;

import app.contacts3.ContactItem;
import app.contacts3.ContactViewHolder;

/**
 * Click on a list row held by a view holder; kind picks what it does. Kind 9: a contact row. In
 * selection mode the tap checks or unchecks the contact; otherwise it opens the contact.
 */
public final class HolderClickListener implements View.OnClickListener {
    public final Object holder;
    public final int kind;

    public HolderClickListener(Object holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ContactViewHolder contactHolder = (ContactViewHolder) holder;
        ContactItem item = contactHolder.getContact();
        if (contactHolder.getSelected()) {
            item.selected = !item.selected;
            view.setSelected(item.selected);
            contactHolder.getSelectionAction().onContactSelected(item);
        } else {
            contactHolder.getSelectionAction().onContactClick(item.contact);
        }
    }
}
