package i2;

import android.view.View;
import android.view.ViewGroup;

import adapters.ExpandableBaseAdapter;

/**
 * The sectioned list adapter that the time-slot grid implements, in HeaderListView's terms: the
 * sections, the rows of a section, a row's item, a section's header, a row's view, whether a
 * section shows its header, and the collapse and expand hooks.
 */
public abstract class SectionAdapter extends ExpandableBaseAdapter {
    public abstract void onSectionCollapsed();

    public abstract void onSectionExpanded();

    public abstract Object getRowItem(int section, int row);

    public abstract View getSectionHeaderView(int section);

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, ViewGroup parent);

    public abstract boolean hasSectionHeaderView(int section);

    @Override
    public int getGroupCount() {
        return numberOfSections();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return numberOfRows(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getRowItem(groupPosition, childPosition);
    }

    @Override
    public View getGroupView(int groupPosition) {
        return getSectionHeaderView(groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, ViewGroup parent) {
        return getRowView(groupPosition, childPosition, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition) {
        return hasSectionHeaderView(groupPosition);
    }

    @Override
    public void onGroupCollapsed() {
        onSectionCollapsed();
    }

    @Override
    public void onGroupExpanded() {
        onSectionExpanded();
    }
}
