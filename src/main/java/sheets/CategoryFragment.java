/*
 * Builds the category choices once, when the sheet's view is made. For each kind of the signed-in
 * master, every service group whose parent is that kind's services group is listed, and the kind
 * is kept at the same index in a parallel list. A tap writes the group id and the kind id into the
 * host's service, asks the host to redraw and dismisses the sheet.
 */
package sheets;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.service.dialogs.ServiceDialog;
import app.slideup.SlideUpFragment;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.model.Service;

/**
 * Sheet of the service editor for the service's category: the service groups of the master's
 * kinds; a tap puts the service in that group and kind and closes the sheet.
 */
public class CategoryFragment extends SlideUpFragment {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_category_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sheet works only inside an activity that implements ServiceDialog.Host; any other
        // activity makes this cast throw.
        final ServiceDialog.Host host = (ServiceDialog.Host) getActivity();
        final Service service = host.getService();
        final ArrayList<ProfGroup> groups = new ArrayList<>();
        final ArrayList<MasterKind> kinds = new ArrayList<>();
        // groups and kinds grow together and stay the same length, so one row position indexes
        // both; a group that matches two kinds appears twice, once for each kind.
        for (MasterKind kind : GlobalData.getInstance().getMaster().getMasterKinds()) {
            for (ProfGroup group : EventRepository.getProfGroups()) {
                if (group.parent_id == kind.services_group_id) {
                    groups.add(group);
                    kinds.add(kind);
                }
            }
        }
        // The groups come synchronously from data already held, so the spinner is hidden at once
        // and the empty view shows only when no group matched.
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        view.findViewById(R.id.list_empty_view).setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = (ListView) view.findViewById(R.id.list_view);
        list.setAdapter(new ArrayAdapter<ProfGroup>(getActivity(), R.layout.list_item_category, R.id.name, groups) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.name)).setText(groups.get(position).name);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                service.group_id = groups.get(position).id;
                service.master_kind_id = kinds.get(position).id;
                host.refresh();
                dismiss();
            }
        });
    }
}
