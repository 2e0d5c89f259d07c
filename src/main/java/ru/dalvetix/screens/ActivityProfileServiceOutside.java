/*
 * Lists the current master's services, each with a check box preset from
 * is_providing_at_customer_home. A tap stores the new state on that service locally with save and
 * then sends it through updateService with a SilentCallback.
 */
package ru.dalvetix.screens;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.api.callbacks.CustomerApi;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Service;

/**
 * The master's services that can be had at the client's home ("Выезд к клиенту"): a check per
 * service. Each change is stored on the service and sent to the server at once.
 */
public class ActivityProfileServiceOutside extends BaseOfflineActivity {

    public ListView listView;
    public final ArrayList<Service> services = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_outside);
        setupActionBar(getString(R.string.filter_outside));
        listView = (ListView) findViewById(R.id.option_list);
        // Multiple choice lets the list keep the check states itself, and the click handler reads
        // them back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        services.addAll(EventRepository.getMasterServices(GlobalData.getInstance().getCurrentUser()));
        ArrayList<String> names = new ArrayList<>();
        for (Service service : services) {
            names.add(service.name);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // List positions match indexes in services because names was built in the same order; the
        // click handler relies on that.
        for (int i = 0; i < services.size(); i++) {
            listView.setItemChecked(i, services.get(i).is_providing_at_customer_home);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Service service = services.get(position);
            // The list toggles the row before this listener runs, so isItemChecked already gives
            // the new state.
            service.is_providing_at_customer_home = listView.isItemChecked(position);
            service.save();
            CustomerApi.getInstance().updateService(service, new CustomerApi.SilentCallback<Service>());
        });
    }
}
