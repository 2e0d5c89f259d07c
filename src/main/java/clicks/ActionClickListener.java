package clicks;

import android.view.View;

import app.customers.ui.ContactsFragment;

/**
 * "Add by hand" under the empty client list: opens the new client form.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final ContactsFragment fragment;
    public final int kind;

    public ActionClickListener(ContactsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        fragment.onCancel();
    }
}
