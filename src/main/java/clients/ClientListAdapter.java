package clients;

import androidx.recyclerview.widget.RecyclerView;

import holders.ContactItemBinding;

/**
 * View holders of the client list's adapter.
 */
public final class ClientListAdapter {

    /** Holds the count row at the end of the client list. */
    public static final class CountViewHolder extends RecyclerView.ViewHolder {
        public final ContactItemBinding binding;

        public CountViewHolder(ContactItemBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }
}
