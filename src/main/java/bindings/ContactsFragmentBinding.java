/*
 * Holds the contact list screen's views in public final fields, each set once from the constructor
 * argument of the same name, so callers reach them without looking them up again.
 */
package bindings;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

/**
 * The views of fragment_db_contacts: header with search and group filter, the client list with its
 * empty view, and the button bar.
 */
public final class ContactsFragmentBinding {
    public final FrameLayout rootView;
    public final LinearLayout buttonLayout;
    public final GroupsListSelectorView filterType;
    public final LinearLayout headerLayout;
    public final LinearLayout hostLayout;
    public final RecyclerView list;
    /**
     * This is a nested binding, not a view; the empty state's own container is reached through
     * emptyView.rootView.
     */
    public final EmptyContactsBinding emptyView;
    public final ProgressBar progressBar;
    public final EditTextDrawableClickable search;

    /**
     * Arguments are stored exactly as given, with no null checks, so a missing view only shows up
     * later when its field is used.
     */
    public ContactsFragmentBinding(FrameLayout rootView, LinearLayout buttonLayout, GroupsListSelectorView filterType,
            LinearLayout headerLayout, LinearLayout hostLayout, RecyclerView list, EmptyContactsBinding emptyView,
            ProgressBar progressBar, EditTextDrawableClickable search) {
        this.rootView = rootView;
        this.buttonLayout = buttonLayout;
        this.filterType = filterType;
        this.headerLayout = headerLayout;
        this.hostLayout = hostLayout;
        this.list = list;
        this.emptyView = emptyView;
        this.progressBar = progressBar;
        this.search = search;
    }
}
