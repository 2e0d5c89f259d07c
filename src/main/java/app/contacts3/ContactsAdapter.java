/*
 * Shows contacts in a RecyclerView, kept in a SortedList ordered by name, followed by an optional
 * footer row with the contact count. The SortedList's callback is given this adapter, so items are
 * added or updated through contacts. The adapter also serves as the rows' selection action: clicks
 * and selections go to the optional Listener, and a long press toggles selection mode, which is
 * passed to each row when it is bound.
 */
package app.contacts3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clients.ClientListAdapter;

import databinding.ContactRowBinding;

import androidx.viewbinding.ViewBindings;

import holders.ContactItemBinding;

import app.salon.ui.ViewUtils;

import app.list.AdapterUpdateCallback;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;

import androidx.recyclerview.widget.SortedList;

public final class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ContactViewHolder.SelectionAction {

  public int itemSize = 86;

  public boolean selectionEnabled = true;
  public boolean showSelection;
  public Listener listener;

  public boolean selectionMode;
  public boolean showFooter = true;
  public boolean sortAscending = true;

  public final SortedList<ContactItem> contacts = new SortedList<>(ContactItem.class, new AdapterUpdateCallback(this) {
    @Override
    public final boolean areItemsTheSame(Object o1, Object o2) {
      ContactItem item1 = (ContactItem) o1;
      ContactItem item2 = (ContactItem) o2;
      // Identity is the contact id alone, so an item whose name or selection changed counts as the
      // same row rather than a new one.
      return item1.contact.id == item2.contact.id;
    }

    @Override
    public final int compare(Object o1, Object o2) {
      ContactItem item1 = (ContactItem) o1;
      ContactItem item2 = (ContactItem) o2;
      // With sortAscending true the arguments are swapped, so ignoring case "bob" is placed before
      // "Anna"; with it false "Anna" comes first.
      if (sortAscending) {
        return item2.contact.getName().compareToIgnoreCase(item1.contact.getName());
      }
      return item1.contact.getName().compareToIgnoreCase(item2.contact.getName());
    }

    @Override
    public final boolean areContentsTheSame(Object o1, Object o2) {
      ContactItem oldItem = (ContactItem) o1;
      ContactItem newItem = (ContactItem) o2;
      // ContactItem.equals includes the selected flag, so flipping selection alone counts as
      // changed content.
      return oldItem.equals(newItem);
    }
  });

  @Override
  public final int getItemCount() {
    // Adds one position for the footer: 5 contacts give 6 items, or 5 with showFooter off.
    return contacts.size() + (showFooter ? 1 : 0);
  }

  @Override
  public final int getItemViewType(int position) {
    final int last = contacts.size();
    // View type 0 is the footer, only at position contacts.size() (5 with 5 contacts). Every other
    // position is a contact row.
    return position == last && showFooter
        ? 0
        : 1;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The footer counts contacts only, not itself; count picks the plural form and also fills in
    // the number.
    if (getItemViewType(position) == 0 && showFooter) {
      ClientListAdapter.CountViewHolder viewHolder = (ClientListAdapter.CountViewHolder) holder;
      final int count = contacts.size();
      ContactItemBinding binding = viewHolder.binding;
      binding.content.setText(binding.root.getContext().getResources()
          .getQuantityString(R.plurals.dash_clients_count, count, count));
    } else {
      ContactViewHolder viewHolder = (ContactViewHolder) holder;
      // The third argument is true for position 0 when sortAscending is true, otherwise for the
      // last contact position, which is 2 with 3 contacts.
      viewHolder.bind(
          contacts.get(position),
          selectionMode,
          sortAscending ? position == 0 : position == contacts.size() - 1,
          itemSize);
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The footer layout must contain contact_count, or creation fails with a NullPointerException
    // that names that id.
    if (viewType == 0) {
      View view = ViewUtils.inflate(parent, R.layout.list_item_contact_count, parent, false);
      TextView countView = (TextView) ViewBindings.findChildViewById(view, R.id.contact_count);
      if (countView == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(view.getResources().getResourceName(R.id.contact_count)));
      }
      LinearLayout layout = (LinearLayout) view;
      return new ClientListAdapter.CountViewHolder(new ContactItemBinding(layout, countView));
    } else {
      // The adapter reads showSelection only here, when a row is created.
      ContactRowBinding binding = ContactRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
      return new ContactViewHolder(binding, this, showSelection);
    }
  }

  @Override
  public final void onContactClick(Contact contact) {
    if (listener != null) listener.onContactClick(contact);
  }

  @Override
  public final void onContactSelected(ContactItem contactItem) {
    if (listener != null) listener.onContactSelected(contactItem);
  }

  @Override
  public final void onInviteClick() {
    // Does nothing while selectionEnabled is false. Otherwise it flips selectionMode, rebinds
    // every contact row (the footer lies outside the range) and reports the new mode; leaving the
    // mode also clears every item's selected flag.
    if (!selectionEnabled) return;
    if (!selectionMode) {
      selectionMode = true;
      notifyItemRangeChanged(0, contacts.size());
      if (listener != null) listener.onSelectionModeChanged(selectionMode);
    } else {
      selectionMode = false;
      notifyItemRangeChanged(0, contacts.size());
      for (int i = 0, len = contacts.size(); i < len; i++) {
        contacts.get(i).selected = false;
      }
      if (listener != null) listener.onSelectionModeChanged(selectionMode);
    }
  }

  /** Leaves selection mode, if on: every contact is unselected and the listener is told. */
  public final void exitSelection() {
    // Outside selection mode nothing happens, so the listener only hears real changes. Flags are
    // cleared before the rebind, so redrawn rows show up unselected.
    if (!selectionMode) return;
    selectionMode = false;
    for (int i = 0, len = contacts.size(); i < len; i++) {
      contacts.get(i).selected = false;
    }
    notifyItemRangeChanged(0, contacts.size());
    if (listener != null) listener.onSelectionModeChanged(false);
  }

  public interface Listener {
    void onContactSelected(ContactItem item);

    void onContactClick(Contact contact);

    void onSelectionModeChanged(boolean inSelection);
  }
}
