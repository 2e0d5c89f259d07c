/*
 * Intro screen of the services stage, shown while the master has no services: it inflates its
 * layout and gives the add-services button the click listener that the host set before the view
 * was created.
 */
package registration.steps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.dalvetix.client.R;
import ru.dalvetix.view.TransparentButton;

public class PreviewFragment extends Fragment {
    /**
     * RegistrationStepsFragment sets this to itself; its onClick maps the add-services button id
     * to the catalogue screen.
     */
    public View.OnClickListener clickListener;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu leaves this screen with no action items.
        menu.clear();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_master_registration_step_3_preview, null);
        TransparentButton serviceListBtn = (TransparentButton) v.findViewById(R.id.frag_steps_add_services);
        serviceListBtn.setOnClickListener(clickListener);
        return v;
    }

    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
