/*
 * Lets the user choose which of the master's services belong to the loyalty program. onCreate
 * copies and name-sorts the master's services and seeds the adapter's checked states from each
 * service's flag. Save compares every row with the adapter's checked list, flips the flags that
 * differ, and sends only those services to the server one request at a time. The activity finishes
 * once none remain.
 */
package ru.dalvetix.screens.loyalty;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.CustomerApi;
import app.loyalty.callbacks.ServiceNameComparator;
import app.salon.ui.ServiceCheckAdapter;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceMatchPredicate;
import ru.dalvetix.screens.BaseOfflineActivity;

public class LoyaltyServicesActivity extends BaseOfflineActivity {

    public ServiceCheckAdapter adapter;
    public ListView serviceList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar(getString(R.string.loyalty_services_title));
        ensureAppStarted();
        setContentView(R.layout.activity_loyalty_services);

        serviceList = (ListView) findView(R.id.service_list);

        // Sorting a separate list leaves the order of the master's own service list unchanged.
        ArrayList<IService> services = new ArrayList<>();
        services.addAll(GlobalData.getInstance().getMaster().getServices());
        Collections.sort(services, new ServiceNameComparator());

        // The states are built in the sorted order so that state i matches row i; the cast
        // requires every entry to be a Service.
        ArrayList<Boolean> checked = new ArrayList<>();
        for (IService service : services)
            checked.add(((Service)service).is_included_to_loyalty_program);

        adapter = new ServiceCheckAdapter(this, services);
        // Clearing first drops any states the adapter constructor created, keeping states and rows
        // the same length.
        adapter.checkedStates.clear();
        adapter.checkedStates.addAll(checked);
        adapter.notifyDataSetChanged();

        serviceList.setAdapter(adapter);
        serviceList.setOnItemClickListener(adapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_session, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_save:
                ArrayList<Service> changedServices = new ArrayList<>();
                List<IService> checked = adapter.getCheckedServices();
                for (int i = 0; i < adapter.getCount(); i++) {
                    Service service = (Service) adapter.getItem(i);
                    // A row counts as checked when ServiceMatchPredicate finds it in the adapter's
                    // checked list; a null result means unchecked.
                    boolean isChecked = AppUtils.findFirst(checked, new ServiceMatchPredicate(service, 2)) != null;
                    // If a flag is false but the row is checked, it becomes true and is queued; if
                    // it is true but unchecked, it becomes false and is queued; rows that agree
                    // are skipped.
                    if (isChecked && !service.is_included_to_loyalty_program) {
                        service.is_included_to_loyalty_program = true;
                        changedServices.add(service);
                    }
                    else if (!isChecked && service.is_included_to_loyalty_program) {
                        service.is_included_to_loyalty_program = false;
                        changedServices.add(service);
                    }
                }
                // When nothing differs, the screen closes without sending any request.
                if (changedServices.isEmpty()) {
                    finish();
                }
                else {
                    saveServices(changedServices);
                }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // saves the changed services one by one, finishing once all are saved
    public final void saveServices(final List<Service> services) {
        // The list shrinks with each success: for [A, B, C], A is sent, removed on success, then
        // B, then C, and the empty list finishes the activity.
        if (services.isEmpty()) finish();
        else {
            CustomerApi.getInstance().updateService(services.get(0), new Callback<Service>() {
                @Override
                public void success(Service savedService, Response response) {
                    services.remove(0);
                    saveServices(services);
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure, the failed service and every one after it have their flags
                    // flipped back; services already saved were removed and keep their new values,
                    // and the screen stays open.
                    for (Service unsaved : services)
                        unsaved.is_included_to_loyalty_program = !unsaved.is_included_to_loyalty_program;
                }
            });
        }
    }

    public static final int DEFAULT_VALUE = 0;
}
