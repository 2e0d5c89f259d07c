package app.service;

import androidx.fragment.app.Fragment;

import ru.dalvetix.model.Service;

/**
 * The page that picks the group of a service. Confirming puts the service into the chosen group
 * and closes the page.
 */
public class ServiceGroupFragment extends Fragment {
    /** The service whose group is picked. */
    public Service service;
    /** The id of the group chosen on the page. */
    public int groupId;

    /** Closes the page, back to the service it was opened from. */
    public void finishEditing() {
        getParentFragmentManager().popBackStack();
    }
}
