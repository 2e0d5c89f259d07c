/*
 * Implements ContactViewHolder.SelectionAction with empty methods, so contact rows that use it
 * ignore selection, clicks and invite taps.
 */
package ru.dalvetix.screens.smsspam.list;

import ru.dalvetix.model.Contact;

import app.contacts3.ContactItem;
import app.contacts3.ContactViewHolder;

public final class NoOpContactListener implements ContactViewHolder.SelectionAction {
    @Override
    public final void onContactSelected(ContactItem item) {}

    @Override
    public final void onContactClick(Contact contact) {}

    @Override
    public final void onInviteClick() {}

}
