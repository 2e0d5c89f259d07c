package registration.steps;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The working hours step hosted by WelcomeActivity; listener receives its clicks.
 */
public class WorkSlotsFragment extends Fragment {
    public View.OnClickListener listener;
}
