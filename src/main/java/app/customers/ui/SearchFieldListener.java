/*
 * Forwards two callbacks back into a ContactsFragment. A tap on the search field's right-hand
 * drawable empties the field, and a filtered contacts list from the presenter is handed to the
 * fragment's static submit method.
 */
package app.customers.ui;

import android.text.Editable;

import app.contacts2.ContactsPresenter;

import java.util.List;

import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

public final class SearchFieldListener implements EditTextDrawableClickable.OnDrawableClickListener, ContactsPresenter.ContactsFilterCallback {

    public final ContactsFragment owner;

    public SearchFieldListener(ContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDrawableClick(EditTextDrawableClickable.OnDrawableClickListener.DrawablePosition position) {
        // the right-hand drawable clears the search field
        if (position == EditTextDrawableClickable.OnDrawableClickListener.DrawablePosition.RIGHT) {
            Editable text = owner.getBinding().search.getText();
            // getText can return null, so the field is cleared only when it holds an Editable;
            // clearing in place keeps the same text object.
            if (text != null) {
                text.clear();
            }
        }
    }

    @Override
    public final void deliver(List list){
        // The list is passed on unchanged, and the fragment decides how to show it.
        ContactsFragment.submitContactsList(owner, list);
    }
}
