/*
 * Shows a slot-ordering hint overlay whose skip button removes this fragment from the activity's
 * fragment manager. The root view gets a listener that does nothing, so taps on the overlay are
 * swallowed instead of reaching the screen beneath it.
 */
package app.slots3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.ui4.BaseScreenFragment;

import ru.dalvetix.client.R;

public class SlotHintFragment extends BaseScreenFragment {
    public View skipButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.dialog_ordering_slot_hint, container, false);
        // The skip view is kept in the field and also gets the listener that dismisses the hint.
        View view = skipButton = inflate.findViewById(R.id.skip);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager supportFragmentManager =
                        getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.remove(SlotHintFragment.this);
                // commitAllowingStateLoss lets the removal proceed even after the activity saved
                // its state, though the removal may then be lost if that state is restored.
                transaction.commitAllowingStateLoss();
            }
        });
        // Making the root clickable keeps taps from passing through the overlay to the views
        // behind it.
        inflate.setOnClickListener(new NoOpClickListener());
        return inflate;
    }
}
