package sections;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter made of groups: each group shows its header row and then its child rows, all in
 * one flat list. Child rows are enabled only in groups that are selectable; headers never are.
 */
public abstract class SectionedListAdapter extends BaseAdapter {

    public abstract int getGroupCount();

    public abstract int getGroupChildCount(int groupPosition);

    public abstract View getChildView(int groupPosition, int childPosition, ViewGroup parent);

    public abstract View getHeaderView(int groupPosition);

    /** The item of a child row. */
    public abstract Object getSlotIndex(int groupPosition, int childPosition);

    public abstract boolean isGroupSelectable(int groupPosition);

    /** Called after the data was reported changed. */
    public abstract void onChanged();

    /** Called after the data was reported invalid. */
    public abstract void onInvalidated();

    /** Group and child of a flat position; child -1 is the group's header. */
    private int[] locate(int position) {
        for (int group = 0; group < getGroupCount(); group++) {
            int rows = 1 + getGroupChildCount(group);
            if (position < rows) {
                return new int[]{group, position - 1};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += 1 + getGroupChildCount(group);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getSlotIndex(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? 0 : 1;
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
