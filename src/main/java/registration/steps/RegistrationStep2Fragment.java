package registration.steps;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The second registration step hosted by WelcomeActivity; listener receives its clicks.
 */
public class RegistrationStep2Fragment extends Fragment {
    public View.OnClickListener listener;
}
