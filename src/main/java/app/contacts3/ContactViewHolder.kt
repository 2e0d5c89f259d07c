/*
 * Builds one contact list row: the constructor wires the click handlers once, and bind refreshes
 * the row for each item it shows. A row click goes to a HolderClickListener and a long click to
 * ContactLongClickListener. When iconClickable is set, the icon gets an ActionClickListener with
 * action 11, holding a reference to the row listener so that an icon tap in selection mode acts
 * like a row tap. contact is lateinit, so bind must run before any listener reads it.
 */
package app.contacts3

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.click.HolderClickListener
import app.click2.ActionClickListener
import databinding.ContactRowBinding as ContactItemBinding
import utils.AppUtils
import kotlin.jvm.internal.Ref
import app.kotlin.ViewUtils
import ru.dalvetix.client.R
import ru.dalvetix.model.Contact
import java.util.Locale

class ContactViewHolder(
    val binding: ContactItemBinding,
    onSelectionAction: SelectionAction,
    iconClickable: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    val selectionAction: SelectionAction = onSelectionAction
    lateinit var contact: ContactItem
    /**
     * This holds the list-wide selection mode passed to bind, not whether this contact is chosen;
     * that is item.selected.
     */
    var selected = false

    init {
        ViewUtils.applyTypeface(null, binding.nameView)
        ViewUtils.applyTypeface(null, binding.phoneView)
        val blockedLabel = binding.blockedLabel
        // The blocked label is upper-cased once here using the default locale, so bind only
        // toggles its visibility.
        val upperCase = blockedLabel.text.toString().uppercase(Locale.getDefault())
        blockedLabel.text = upperCase
        binding.iconView.visibility = View.VISIBLE
        // Holds the item click listener so the icon click can forward to it in selection mode
        val onItemClick = Ref.ObjectRef<Any>()
        val itemClickListener = HolderClickListener(this, 9)
        onItemClick.element = itemClickListener
        binding.root.setOnClickListener(itemClickListener)
        binding.root.setOnLongClickListener(ContactLongClickListener(this));
        if (iconClickable) {
            binding.iconView.setOnClickListener(ActionClickListener(this, onItemClick, 11));
        }
    }

    fun bind(item: ContactItem, selectionMode: Boolean, useMargin: Boolean, margin: Int) {
        contact = item
        selected = selectionMode
        binding.nameView.text = item.contact.name
        if (!TextUtils.isEmpty(item.contact.phone)) {
            binding.phoneView.text = AppUtils.formatPhone(binding.root.context, item.contact.phone, item.contact.country_code)
            binding.phoneView.visibility = View.VISIBLE
        } else {
            binding.phoneView.visibility = View.GONE
        }
        if (selectionMode) {
            binding.iconView.setImageResource(R.drawable.selector_contact_check)
            binding.root.isSelected = item.selected
            binding.blockedLabel.visibility = View.GONE
        } else {
            binding.iconView.setImageResource(R.drawable.ic_db_contact_has_app)
            binding.root.isSelected = false
            binding.blockedLabel.visibility =
                if (item.contact.isBlocked()) View.VISIBLE else View.GONE
        }
        // In selection mode the icon is always shown; otherwise it is shown only for real,
        // unblocked contacts. For example, a blocked real contact shows the blocked label but no
        // icon.
        binding.iconView.visibility =
            if (selectionMode || (item.contact.isReal() && !item.contact.isBlocked())) View.VISIBLE else View.GONE
        val avatar = item.contact.avatar
        val imageLoader = imageloader.ImageLoader.getInstance()
        val options = imageloader.ImageOptions.Builder()
        // Avatars are cached on disk but not in memory, and an empty or failed URI falls back to
        // the profile placeholder.
        options.cacheOnDisk = true
        options.cacheInMemory = false
        options.emptyUriImageRes = R.drawable.ic_profile_placeholder_icon
        options.errorResId = R.drawable.ic_profile_placeholder_icon
        // The bottom margin is set only when the params are RecyclerView.LayoutParams: it is
        // margin dp when useMargin is true and 8 dp otherwise, converted to pixels.
        if (binding.root.layoutParams is RecyclerView.LayoutParams) {
            val layoutParams = binding.root.layoutParams
            (layoutParams as RecyclerView.LayoutParams).bottomMargin =
                AppUtils.dpToPx(
                    (if (useMargin) margin else 8).toFloat(),
                    binding.root.context
                )
                    .toInt()
        }
        imageLoader.displayImage(
            avatar,
            binding.avatarView,
            imageloader.ImageOptions(options),
            PlaceholderImageListener()
        )
    }

    interface SelectionAction {
        fun onContactClick(contact: Contact)

        fun onInviteClick()

        fun onContactSelected(item: ContactItem)
    }
}
