package app.contacts3;

import android.view.View;

/**
 * {@link ContactLongClickListener} forwards a long click on a contact item
 * to {@link ContactViewHolder.SelectionAction#onInviteClick()}.
 */
public final class ContactLongClickListener implements View.OnLongClickListener {
  public final ContactViewHolder adapter;

  public ContactLongClickListener(ContactViewHolder adapter) {
    this.adapter = adapter;
  }

  @Override
  public final boolean onLongClick(View v) {
    adapter.getSelectionAction().onInviteClick();
    // Returning true consumes the long press, so no regular click fires on release.
    return true;
  }
}
