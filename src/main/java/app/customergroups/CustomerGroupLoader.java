/*
 * Supplies customer groups to a Loader-managed screen, cache first, then server. onStartLoading
 * delivers the rows already in the local ActiveAndroid table and registers a ContentObserver on
 * the groups URI. It then forces a background load. When online, that load fetches the server
 * list, deletes local rows the server no longer has, saves the server rows and returns them. On
 * any failure it returns the cached rows. onReset unregisters the observer.
 */
package app.customergroups;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import androidx.loader.content.AsyncTaskLoader;

import ru.dalvetix.model.customergroups.CustomerGroup;
import ru.dalvetix.model.customergroups.CustomerGroupSpec;

public final class CustomerGroupLoader extends AsyncTaskLoader<List<CustomerGroup>> {

    /**
     * onContentChanged forces a new load if the loader is started; otherwise it marks the change
     * for the next start.
     */
    public final class CustomerGroupObserver extends ContentObserver {
        public CustomerGroupObserver(Handler x0) {
            super(x0);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            CustomerGroupLoader.this.onContentChanged();
        }
    }

    /**
     * Non-null from the first start until reset; checked so the observer is registered only once.
     */
    public CustomerGroupObserver observer;

    public CustomerGroupLoader(Context context) {
        super(context);
    }

    public final List<CustomerGroup> loadCustomerGroups() {
        // Selects every row; a null result becomes an empty list so callers can always iterate.
        List<CustomerGroup> customerGroups = new Select().from(CustomerGroup.class).execute();

        if (customerGroups != null) {
            return customerGroups;
        }
        return new ArrayList();
    }

    @Override
    public final void deliverResult(List<CustomerGroup> customerGroups) {
        // Results from a load that finishes after the loader was stopped are dropped.
        if (isStarted()) {
            super.deliverResult(customerGroups);
        }
    }

    @Override
    public final void onCanceled(List<CustomerGroup> customerGroups) {
        super.onCanceled(customerGroups);
    }

    @Override
    public final List<CustomerGroup> loadInBackground() {
        List<CustomerGroup> customerGroups = loadCustomerGroups();
        // When offline, no request is made and the cached rows are returned.
        boolean query = ConnectivityMonitor.instance.isOnlineState();

        if (query) {
            try {
                List<CustomerGroup> result = ApiProvider.getApi().getCustomerGroups(CustomerApi.getInstance().getSessionKey());

                // Drop local groups that no longer exist on the server
                for (CustomerGroup object : customerGroups) {
                    // Linear search of the server list for each local group, matching by id only.
                    CustomerGroup localObject = object;
                    int id = object.id;

                    CustomerGroup remoteObject = null;
                    for (CustomerGroup customerGroup : result)  {
                        if (customerGroup.id == id) {
                            remoteObject = customerGroup;
                            break;
                        }
                    }
                    if (remoteObject == null) {
                        localObject.delete();
                    }
                }

                // All server groups are written in one transaction; the deletes above run outside
                // it.
                ActiveAndroid.beginTransaction();
                for (CustomerGroup newObj : result) {
                    newObj.save();
                }
                ActiveAndroid.setTransactionSuccessful();
                ActiveAndroid.endTransaction();

                // The server list itself becomes the result. For example, local ids {1,2,3} and
                // server ids {2,4}: rows 1 and 3 are deleted, 2 and 4 are saved, and [2,4] is
                // returned.
                customerGroups = result;

            } catch (Exception ex) {
                // Any network or database failure keeps the local list.
                Log.w("CustomerGroupLoader", "Could not refresh customer groups", ex);
            }
        }

        return customerGroups;
    }

    @Override
    public final void onReset() {
        // Stopping first keeps a load still running from delivering after the reset.
        onStopLoading();
        if (this.observer != null) {
            getContext().getContentResolver().unregisterContentObserver(this.observer);
            this.observer = null;
        }
        super.onReset();
    }

    @Override
    public final void onStartLoading() {
        List<CustomerGroup> localGroups = loadCustomerGroups();

        if (isStarted()) {
            // Loader marks itself started before calling onStartLoading, so cached rows show at
            // once, before the refresh finishes.
            super.deliverResult(localGroups);
        }
        if (this.observer == null) {
            this.observer = new CustomerGroupObserver(new Handler());
            getContext().getContentResolver().registerContentObserver(CustomerGroupSpec.CONTENT_URI, false, this.observer);
        }
        // Clears any pending change flag, since forceLoad below reloads anyway.
        takeContentChanged();
        forceLoad();
    }

    @Override
    public final void stopLoading() {
        super.stopLoading();
    }
}
