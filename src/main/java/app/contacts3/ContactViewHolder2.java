/*
 * Holds one contact row. The constructor keeps the binding and the selection action, makes the
 * selection view visible and routes clicks on the whole row through a ClickRouter given this
 * holder. The bound item is assigned later through the public contact field.
 */
package app.contacts3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import databinding.ContactRowBinding;

import app.ui.ClickRouter;

import app.kotlin.ViewUtils;

/**
 * {@link ContactViewHolder2} is a view holder for contact list item.
 */
public final class ContactViewHolder2 extends RecyclerView.ViewHolder {
  public final SelectionAction selectionAction;
  public final ContactRowBinding binding;
  public ContactItem contact;

  public ContactViewHolder2(ContactRowBinding binding, SelectionAction action) {
    super(binding.rootView);
    this.binding = binding;
    selectionAction = action;

    ViewUtils.bind(null, binding.nameView);

    ViewUtils.bind(null, binding.phoneView);

    binding.selectionView.setVisibility(View.VISIBLE);
    binding.rootView.setOnClickListener(new ClickRouter(this, 9));
  }

  /**
   * Throws IllegalStateException rather than returning null when called before contact has been
   * assigned.
   */
  public final ContactItem getContact() {
    final ContactItem localItem = contact;
    if (localItem == null) {
      throw new IllegalStateException("contact is not initialized");
    }
    return localItem;
  }

  public interface SelectionAction {
  }
}
