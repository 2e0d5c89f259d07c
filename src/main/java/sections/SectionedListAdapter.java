package sections;

import android.view.View;
import android.view.ViewGroup;

import adapters.ExpandableBaseAdapter;

/**
 * A list adapter made of groups: each group shows its header row and then its child rows, all in
 * one flat list. Child rows are enabled only in groups that are selectable; headers never are.
 */
public abstract class SectionedListAdapter extends ExpandableBaseAdapter {

    public abstract int getGroupChildCount(int groupPosition);

    public abstract View getHeaderView(int groupPosition);

    /** The item of a child row. */
    public abstract Object getSlotIndex(int groupPosition, int childPosition);

    public abstract boolean isGroupSelectable(int groupPosition);

    /** Called after the data was reported changed. */
    public abstract void onChanged();

    /** Called after the data was reported invalid. */
    public abstract void onInvalidated();

    /** Every group shows its header row. */
    @Override
    public boolean isChildSelectable(int groupPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroupChildCount(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getSlotIndex(groupPosition, childPosition);
    }

    @Override
    public View getGroupView(int groupPosition) {
        return getHeaderView(groupPosition);
    }

    @Override
    public void onGroupCollapsed() {
    }

    @Override
    public void onGroupExpanded() {
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] at = locate(position);
        return at[1] >= 0 && isGroupSelectable(at[0]);
    }

    /** Child rows keep no click listener of their own: taps go to the list. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getHeaderView(at[0]) : getChildView(at[0], at[1], parent);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        onChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        onInvalidated();
    }
}
