package registration;

import androidx.fragment.app.Fragment;

/**
 * The first of the closing pages of registration, shown when RegistrationActivity opens.
 */
public class RegistrationStartFragment extends Fragment {
}
