/*
 * Shows a horizontal row of filter chips for contacts. Four fixed filters (all, new, blacklist,
 * passive) come first, then one chip per customer group, then an add button. The constructor reads
 * groups from the database with an ActiveAndroid Select, schedules a pair of background tasks and
 * builds the row at once. populateItems swaps the group entries for the current groups, keeps the
 * selected index in range and re-inflates every chip. All chips share one ClickRouter, and
 * setSelection stores an index and sends a click to that child.
 */
package ru.eldenex.screens.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.contacts.listeners.GroupsLoadTask;
import app.contacts.listeners.GroupsRefreshTask;

import app.handlers.ModelFunctions;

import app.ui.ClickRouter;

import com.activeandroid.query.Select;

import utils.AppUtils;

import androidx.core.content.ContextCompat;

import handlers.AddManuallyClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.customergroups.CustomerGroup;

public class GroupsListSelectorView extends FrameLayout
{
    public static final int DEFAULT_INDEX = 0;

    public int selectedIndex;
    public SelectionListener selectionListener;
    /**
     * Fixed filters have a label and a null group, while group entries have a group and a null
     * label; populateItems relies on this to remove only group entries.
     */
    public ArrayList<GroupItem> items = new ArrayList<>();
    /**
     * One listener shared by every chip; the tapped chip is told apart by its GroupItem tag.
     */
    public final ClickRouter itemClickListener = new ClickRouter(this, 11);
    public LayoutInflater inflater;
    public ViewGroup container;
    public List<CustomerGroup> groups;

    public GroupsListSelectorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflater = LayoutInflater.from(context);

        View view = inflater.inflate(getLayout(), this, false);
        addView(view);

        container = view.findViewById(R.id.container);
        items.add(new GroupItem(context.getString(R.string.dash_contacts_filter_all)));
        items.add(new GroupItem(context.getString(R.string.dash_contacts_filter_new)));
        items.add(new GroupItem(context.getString(R.string.dash_contacts_filter_blacklist)));
        items.add(new GroupItem(context.getString(R.string.dash_contacts_filter_passive)));
        // A synchronous query on the thread that builds the view, so the first row already shows
        // the stored groups.
        groups = (new Select()).from(CustomerGroup.class).execute();
        AppUtils.runInBackground(new GroupsLoadTask(this, 1), new GroupsRefreshTask(this, 1), new com.google.android.material.sidesheet.MultiPurposeReceiver(this, 1));
        populateItems();
    }

    public final void reloadGroups()
    {
        groups = (new Select()).from(CustomerGroup.class).execute();
        // Replaces the groups list but does not rebuild the chips.
        AppUtils.runInBackground(new GroupsLoadTask(this, 0), new GroupsRefreshTask(this, 0), ModelFunctions.ERROR_HANDLER);
    }

    public int getLayout()
    {
        return R.layout.view_horizontal_selection;
    }

    // Replaces the group entries after the fixed filters and rebuilds the row, ending with the add button
    public final void populateItems()
    {
        // Removing through the iterator avoids a ConcurrentModificationException while scanning
        // items.
        Iterator<GroupItem> groupItemIterator = items.iterator();
        GroupItem item;
        while (groupItemIterator.hasNext())
        {
            item = groupItemIterator.next();
            if (item.group != null)
                groupItemIterator.remove();
        }

        // With no groups list, only the four fixed chips remain.
        if (groups != null)
            for (CustomerGroup group : groups)
                items.add(new GroupItem(group));

        // Keeps the selection on an existing chip: if index 6 was selected and only 5 items
        // remain, it becomes 4.
        selectedIndex = Math.min(selectedIndex, items.size() - 1);
        container.removeAllViews();
        int i = 0;
        TextView view;
        for (GroupItem it : items)
        {
            view = (TextView) inflater.inflate(R.layout.view_item_horizontal_selection, container, false);
            view.setTextColor(ContextCompat.getColorStateList(view.getContext(), R.color.selector_multiple_selection_black));
            view.setText(it.toString());
            view.setTag(it);
            view.setOnClickListener(itemClickListener);
            // The post-increment compares the chip's own position before moving on.
            if (i++ == selectedIndex)
                view.setSelected(true);
            container.addView(view);
        }

        // Added last, so children 0 to items.size()-1 are chips in item order and the add button
        // follows them.
        ImageView addButton = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.view_add_group, container, false);
        addButton.setOnClickListener(new AddManuallyClickListener(this, 24));
        container.addView(addButton);
    }

    public void setSelectedListener(SelectionListener selectedListener)
    {
        selectionListener = selectedListener;
    }

    public void setSelection(int index)
    {
        // Stored before the click is sent, so the handler already sees the new index.
        this.selectedIndex = index;
        itemClickListener.onClick(container.getChildAt(index));
    }

    public interface SelectionListener
    {
        void onItemSelected(GroupItem item, int position);

        void onAddRequested();
    }

    public static final class GroupItem
    {
        public String label;
        public CustomerGroup group;

        public GroupItem(String label)
        {
            this.label = label;
        }

        public GroupItem(CustomerGroup group)
        {
            this.group = group;
        }

        @Override
        public final String toString()
        {
            // Fixed filters show their label; group entries show the group's name.
            return label != null ? label : group.name;
        }
    }
}
