/*
 * Shows professional groups and their template service names as an expandable list, marking names
 * that are already selected. The constructor flattens every group's template names into
 * allServices and records each group's size. ServiceFilter later replaces the visible lists.
 * Children are found by summing visible group sizes, and every lookup clamps its index into the
 * visible lists.
 */
package app.salon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;

import adapters.ExpandableBaseAdapter;

public final class ServiceListAdapter extends ExpandableBaseAdapter {

    public LayoutInflater inflater = null;
    public Context context = null;

    /**
     * visibleGroups, visibleChildCounts and visibleServices are what the list shows. ServiceFilter
     * replaces them, while the original lists stay as the constructor built them.
     */
    public ArrayList<String> visibleGroups;
    public ArrayList<Integer> visibleChildCounts = new ArrayList<>();
    public ArrayList<String> visibleServices = new ArrayList<>();

    /**
     * Every template name in group order. groupNames and originalChildCounts hold one entry per
     * group.
     */
    public ArrayList<String> allServices = new ArrayList<>();
    public ArrayList<Integer> originalChildCounts;
    public ArrayList<String> groupNames;
    /**
     * Names whose rows show the indicator, compared by toString.
     */
    public ArrayList<CharSequence> selectedNames;

    public ServiceListAdapter(Context context, ArrayList<CharSequence> selectedNames, List<ProfGroup> profession) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.selectedNames = selectedNames;

        visibleGroups = new ArrayList<>();
        visibleChildCounts = new ArrayList<>();
        visibleServices = new ArrayList<>();
        allServices = new ArrayList<>();
        originalChildCounts = new ArrayList<>();
        groupNames = new ArrayList<>();

        for (ProfGroup item : profession) {
            groupNames.add(item.name);
            int count = 0;
            for (MasterKind.TemplateService service : item.templates) {
                allServices.add(service.name);
                count++;
            }
            originalChildCounts.add(count);
        }
        visibleGroups.addAll(groupNames);
        visibleChildCounts.addAll(originalChildCounts);
        visibleServices.addAll(allServices);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Sums the sizes of the groups before groupPosition, at most up to the second-to-last
        // group, then adds childPosition and clamps the result into the list. Example: counts [2,
        // 3] and names a to e; getChild(1, 1) gives 2 + 1 = 3, which is d.
        int flatPosition = 0;
        for (int i = 0; i < Math.min(groupPosition, visibleChildCounts.size() - 1); i++) {
            flatPosition += visibleChildCounts.get(i);
        }
        int index = flatPosition + childPosition;
        index = Math.min(index, visibleServices.size() - 1);
        index = Math.max(index, 0);
        return visibleServices.get(index);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (visibleChildCounts.isEmpty()) {
            return 0;
        }
        // A position past the end reads the last group's count, and a negative one reads the first
        // group's count.
        int index = Math.min(groupPosition, visibleChildCounts.size() - 1);
        index = Math.max(index, 0);
        return visibleChildCounts.get(index);
    }

    @Override
    public int getGroupCount() {
        // One group per count; ServiceFilter keeps visibleGroups the same length as
        // visibleChildCounts.
        return visibleChildCounts.size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, ViewGroup parent) {
        View view = inflater.inflate(context.getResources().getLayout(R.layout.list_item_base_service), null);
        String name = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.base_service_item_title)).setText(name);
        View indicatorView = view.findViewById(R.id.base_service_item_indicator);
        // Each row is inflated fresh, so the indicator starts at the layout's visibility and is
        // only ever switched on. selectedNames must not be null.
        for(CharSequence selectedName : selectedNames) {
            if(name.equals(selectedName.toString())) {
                indicatorView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public View getGroupView(int groupPosition) {
        View view = inflater.inflate(context.getResources().getLayout(R.layout.list_item_base_service_header), null);
        TextView textService = (TextView) view.findViewById(com.facebook.R.id.text);

        // Clamped like getChild, so a position out of range shows the first or last header.
        int index = Math.min(groupPosition, visibleGroups.size() - 1);
        index = Math.max(index, 0);
        String serviceName = visibleGroups.get(index);

        textService.setText(serviceName);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed() {

    }

    @Override
    public void onGroupExpanded() {

    }

}
