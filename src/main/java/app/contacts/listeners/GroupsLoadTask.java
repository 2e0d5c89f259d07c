/*
 * Runs as an AppUtils.Task that fills the groups field of a GroupsListSelectorView, and kind
 * chooses the work. Any kind other than 0 first shows the locally stored customer groups. It then
 * fetches the server's list with the current session key and deletes stored groups the server did
 * not return. Finally it saves the server's groups in one transaction and puts the server list on
 * the view.
 */
package app.contacts.listeners;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import utils.AppUtils;

import java.util.List;
import java.util.Objects;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.booking.DispatchingCallback;
import app.connectivity.ConnectivityMonitor;

import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.eldenex.screens.contacts.view.GroupsListSelectorView;

public final class GroupsLoadTask implements AppUtils.Task {
    public final GroupsListSelectorView groupsList;
    /**
     * 0 takes the connectivity-dependent branch; any other value runs the cache sync.
     */
    public final int kind;

    public GroupsLoadTask(GroupsListSelectorView groupsListSelectorView, int kind) {
        this.kind = kind;
        this.groupsList = groupsListSelectorView;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                GroupsListSelectorView groupsListSelectorView = groupsList;
                Objects.requireNonNull(groupsListSelectorView);
                if (!ConnectivityMonitor.instance.isOnlineAvailable()) {
                    groupsListSelectorView.groups = ApiProvider.getApi().getCustomerGroups(CustomerApi.getInstance().getSessionKey());
                    return;
                }
                return;
            default:
                Objects.requireNonNull(groupsList);
                // Stored rows go to the view before the network call, so if the request throws,
                // the view keeps this cached list.
                List<CustomerGroup> cachedGroups = new Select().from(CustomerGroup.class).execute();
                groupsList.groups = cachedGroups;
                List<CustomerGroup> customerGroups = ApiProvider.getApi().getCustomerGroups(CustomerApi.getInstance().getSessionKey());
                // Drop cached groups that the server no longer returns
                for (CustomerGroup group : cachedGroups) {
                    if (AppUtils.find(customerGroups, new DispatchingCallback(group, 28)) == null) {
                        group.delete();
                    }
                }
                // All saves share one database transaction instead of each save committing on its
                // own.
                ActiveAndroid.beginTransaction();
                for (CustomerGroup customerGroup : customerGroups) {
                    customerGroup.save();
                }
                ActiveAndroid.setTransactionSuccessful();
                ActiveAndroid.endTransaction();
                // The view ends with the server's list, not the cached one shown earlier.
                groupsList.groups = customerGroups;
        }
    }
}
