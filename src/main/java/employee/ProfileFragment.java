package employee;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The salon profile step hosted by WelcomeActivity; host receives its clicks.
 */
public class ProfileFragment extends Fragment {
    public View.OnClickListener host;
}
