package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A sectioned list for a HeaderListView: each group's header row (for the groups that have one,
 * as isChildSelectable tells) followed by its child rows, as one flat list. A tap on a child goes
 * to openSession.
 */
public abstract class ExpandableBaseAdapter extends BaseAdapter {

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract View getGroupView(int groupPosition);

    public abstract View getChildView(int groupPosition, int childPosition, ViewGroup parent);

    /** Whether the group shows a header row. */
    public abstract boolean isChildSelectable(int groupPosition);

    public abstract void onGroupCollapsed();

    public abstract void onGroupExpanded();

    /** Called for a tap on a child row. */
    public void openSession(int groupPosition, int childPosition) {
    }

    /** The group and child of a flat position; child -1 is the group's header. */
    protected int[] locate(int position) {
        for (int group = 0; group < getGroupCount(); group++) {
            if (isChildSelectable(group)) {
                if (position == 0) {
                    return new int[]{group, -1};
                }
                position--;
            }
            int children = getChildrenCount(group);
            if (position < children) {
                return new int[]{group, position};
            }
            position -= children;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += (isChildSelectable(group) ? 1 : 0) + getChildrenCount(group);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getChild(at[0], at[1]);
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
    public boolean isEnabled(int position) {
        return locate(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int[] at = locate(position);
        if (at[1] < 0) {
            return getGroupView(at[0]);
        }
        View view = getChildView(at[0], at[1], parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSession(at[0], at[1]);
            }
        });
        return view;
    }
}
