package x7;

import android.view.View;

import app.menu.ContactsFragment;

/**
 * Click listener of the client's "my masters" screen under its shrunk name; kind 9, the add button,
 * starts adding a master.
 */
public final class a_2 implements View.OnClickListener {
    public final ContactsFragment fragment;
    public final int kind;

    public a_2(ContactsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        fragment.addMaster();
    }
}
