package forms;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * A form screen with one text input, whose clear icon empties it (MultiListener).
 */
public abstract class FormScreen extends Fragment {
    public EditText inputField;
}
