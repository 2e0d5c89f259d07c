package app.registration.service;

import androidx.fragment.app.Fragment;

import ru.dalvetix.model.MasterToMasterKind;

/**
 * The step that shows the master kinds; the kind of the master's link to a kind is the chosen one.
 */
public class ServiceKindFragment extends Fragment {
    public MasterToMasterKind master;
}
