package app.service;

import androidx.fragment.app.Fragment;

import ru.dalvetix.model.Service;

/**
 * The page that edits the break after a service's sessions on a working copy (source). Confirming
 * copies the break settings into the service and closes the page.
 */
public class TimebreakFragment extends Fragment {
    /** The service whose break is edited. */
    public Service service;
    /** The working copy the page's views change. */
    public Service source;

    /** Closes the page, back to the service it was opened from. */
    public void finishEditing() {
        getParentFragmentManager().popBackStack();
    }
}
