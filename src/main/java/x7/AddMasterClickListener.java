package x7;

import android.view.View;

import app.menu.ContactsFragment;

/**
 * Click listener of the client's "my masters" screen; kind 9, the add button,
 * starts adding a master.
 */
public final class AddMasterClickListener implements View.OnClickListener {
    public final ContactsFragment fragment;
    public final int kind;

    public AddMasterClickListener(ContactsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        fragment.addMaster();
    }
}
