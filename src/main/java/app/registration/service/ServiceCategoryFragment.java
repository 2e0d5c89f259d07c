/*
 * Fills the category wheel with the groups under the service's master kind and writes the picked
 * group back to the service on save. onViewCreated rebuilds the groups list from the group tree,
 * selects the row of the service's current group and hooks the save button, while collect walks
 * the tree to flatten it. The list is the state shared by the wheel rows and the save click, which
 * maps the wheel index back to a group.
 */
package app.registration.service;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

import app.ui4.ServiceChooserFragment;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.screens.registration.view.WheelPicker;

/**
 * Edit sheet of the service's category: the groups of the service's master kind on a wheel; saving
 * stores the picked group.
 */
public class ServiceCategoryFragment extends ServiceEditFragment {
    public static final int DEFAULT_VALUE = 0;

    public final ArrayList<ProfGroup> groups = new ArrayList<>();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final WheelPicker picker = (WheelPicker) view.findViewById(R.id.master_kind_picker);
        MasterKind kind = MasterKind.findById(service.master_kind_id);
        // When the master kind is not found, the root set passed to createRoot stays empty.
        HashSet<Integer> roots = new HashSet<>();
        if (kind != null) {
            roots.add(kind.services_group_id);
        }
        // Cleared first, so a recreated view does not append the groups a second time.
        groups.clear();
        collect(ServiceChooserFragment.ProfGroupNode.createRoot(EventRepository.getServiceGroups(), roots));
        ArrayList<String> names = new ArrayList<>();
        int selection = 0;
        for (int i = 0; i < groups.size(); i++) {
            names.add(groups.get(i).name);
            // Row 0 stays selected when no group matches, so a group_id that is not in the list
            // leaves the first row picked.
            if (groups.get(i).id == service.group_id) {
                selection = i;
            }
        }
        picker.setData(new ServiceAvailabilityAdapter(names));
        picker.setSelection(selection);
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = picker.getSelectionIndex();
                // An index outside the list leaves group_id unchanged, but the sheet still closes
                // with its result.
                if (index >= 0 && index < groups.size()) {
                    service.group_id = groups.get(index).id;
                }
                closeWithResult();
            }
        });
    }

    /** Real groups only, in tree order; the template rows (id -1) are skipped. */
    private void collect(ServiceChooserFragment.ProfGroupNode node) {
        // The check is id > 0, so a group with id 0 is skipped as well.
        if (node.group != null && node.group.id > 0) {
            groups.add(node.group);
        }
        if (node.children != null) {
            for (ServiceChooserFragment.ProfGroupNode child : node.children) {
                collect(child);
            }
        }
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_reg_edit_service_category;
    }
}
