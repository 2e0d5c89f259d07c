package registration;

import androidx.fragment.app.Fragment;

/**
 * The page that follows the start page of RegistrationActivity; continue on it ends registration.
 */
public class RegistrationPresentFragment extends Fragment {
}
