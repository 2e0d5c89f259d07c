/*
 * Edits a customer group's name: onCreateView inflates fragment_customer_group, takes the group
 * from the arguments or starts an empty one, and shows its name. Save runs an ActionRunnable made
 * from this fragment and kind 14. The public fields group and nameInput are both set before that
 * listener can fire.
 */
package customergroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import registration3.ActionRunnable;

import ru.dalvetix.client.R;
import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * Names a customer group, a new one or the one passed under ARG_GROUP; Save stores it on the
 * server.
 */
public class CustomerGroupFragment extends Fragment {
    public static final String ARG_GROUP = "CustomerGroupFragment.ARG_GROUP";

    public CustomerGroup group;
    public EditText nameInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_group, container, false);
        // A missing bundle and a bundle without ARG_GROUP both give null here, and either leads to
        // a new group.
        group = getArguments() != null ? getArguments().getParcelable(ARG_GROUP) : null;
        if (group == null) {
            group = new CustomerGroup();
        }
        nameInput = (EditText) view.findViewById(R.id.customer_group_name);
        nameInput.setText(group.name);
        view.findViewById(R.id.save).setOnClickListener(v -> new ActionRunnable(this, 14).run());
        return view;
    }
}
