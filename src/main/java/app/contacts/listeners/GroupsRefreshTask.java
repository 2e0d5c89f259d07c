/*
 * Runnable that acts on a GroupsListSelectorView according to kind. Kinds 0 and 1 post an
 * ActionRunnable (codes 8 and 15) through the view's post method. Any other value calls
 * populateItems directly.
 */
package app.contacts.listeners;

import java.util.Objects;

import registration3.ActionRunnable;

import ru.eldenex.screens.contacts.view.GroupsListSelectorView;

public final class GroupsRefreshTask implements Runnable {
    public final GroupsListSelectorView groupsList;
    public final int kind;

    public GroupsRefreshTask(GroupsListSelectorView groupsListSelectorView, int kind) {
        this.kind = kind;
        this.groupsList = groupsListSelectorView;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                GroupsListSelectorView groupsListSelectorView = groupsList;
                Objects.requireNonNull(groupsListSelectorView);
                // Two ActionRunnable classes from different packages share a simple name, so this
                // one is written fully qualified.
                groupsListSelectorView.post(new app.stockfilter.ActionRunnable(groupsListSelectorView, 8));
                return;
            case 1:
                Objects.requireNonNull(groupsList);
                groupsList.post(new ActionRunnable(groupsList, 15));
                return;
            default:
                groupsList.populateItems();
        }
    }
}
