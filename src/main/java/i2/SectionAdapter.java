package i2;

import android.view.View;
import android.view.ViewGroup;

import adapters.ExpandableBaseAdapter;

/**
 * The sectioned list adapter under the shrunk names the time-slot grid uses: m sections, l rows of
 * a section, c a row's item, g a section's header, d a row's view, i whether a section shows its
 * header, f and h the collapse and expand hooks.
 */
public abstract class a_2 extends ExpandableBaseAdapter {
    public abstract void f();

    public abstract void h();

    public abstract Object c(int section, int row);

    public abstract View g(int section);

    public abstract int m();

    public abstract int l(int section);

    public abstract View d(int section, int row, ViewGroup parent);

    public abstract boolean i(int section);

    @Override
    public int getGroupCount() {
        return m();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return l(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return c(groupPosition, childPosition);
    }

    @Override
    public View getGroupView(int groupPosition) {
        return g(groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, ViewGroup parent) {
        return d(groupPosition, childPosition, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition) {
        return i(groupPosition);
    }

    @Override
    public void onGroupCollapsed() {
        f();
    }

    @Override
    public void onGroupExpanded() {
        h();
    }
}
