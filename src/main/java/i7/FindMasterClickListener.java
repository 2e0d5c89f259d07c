package i7;

import android.view.View;

import app.menu.ContactsFragment;

/**
 * Click listener of the client's "my masters" screen; kind 7, the find
 * button, opens the catalogue of masters.
 */
public final class FindMasterClickListener implements View.OnClickListener {
    public final ContactsFragment fragment;
    public final int kind;

    public FindMasterClickListener(ContactsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        fragment.showCatalogue();
    }
}
