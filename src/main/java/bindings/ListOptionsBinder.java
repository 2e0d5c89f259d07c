package bindings;

import android.view.View;

import ru.dalvetix.client.R;

/**
 * The options overlay of fragment_db_contacts: invite the chosen clients or put them in a group.
 */
public final class ListOptionsBinder {
    public final View root;
    public final View inviteSelection;
    public final View groupSelection;

    public ListOptionsBinder(View root, View inviteSelection, View groupSelection) {
        this.root = root;
        this.inviteSelection = inviteSelection;
        this.groupSelection = groupSelection;
    }

    /** Fails naming the first option the overlay lacks. */
    public static ListOptionsBinder bind(View root) {
        int[] ids = {R.id.invite_selection, R.id.group_selection};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = root.findViewById(ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        return new ListOptionsBinder(root, views[0], views[1]);
    }
}
