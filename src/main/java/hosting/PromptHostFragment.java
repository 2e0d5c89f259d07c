package hosting;

import androidx.fragment.app.Fragment;

/**
 * A fragment over whose activity a prompt is shown; REQUEST_CODE is the code its result comes
 * back under.
 */
public class PromptHostFragment extends Fragment {
    public static final int REQUEST_CODE = 0;
}
