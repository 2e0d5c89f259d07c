package registration.steps;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A registration step hosted by WelcomeActivity; host receives its clicks.
 */
public class PinFragment extends Fragment {
    public View.OnClickListener host;
}
