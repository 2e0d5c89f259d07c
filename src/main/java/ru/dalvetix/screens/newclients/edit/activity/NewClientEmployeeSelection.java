/*
 * Narrows the employee list to masters that match the services passed in the launch intent. When
 * the filter drops the current master, it is put back at the front. Without services, the parent's
 * full list is returned.
 */
package ru.dalvetix.screens.newclients.edit.activity;

import android.content.Intent;

import app.api.callbacks.ContactServiceFilter;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.sync.ActionFilters;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;

public class NewClientEmployeeSelection extends EmployeeSelectionActivity {
    public static final int ZERO = 0;

    @Override
    public final List<Master> loadMasters() {
        Intent intent = getIntent();
        ArrayList services = intent.getParcelableArrayListExtra("EXTRA_SERVICES_SUPPORTED");
        // Converts the service objects to IDs with EVENT_SERVICE_ID_MAPPER for the filter below.
        ArrayList sservices = AppUtils.map(services, ActionFilters.EVENT_SERVICE_ID_MAPPER);
        if(services != null && !services.isEmpty()) {
            List<Master> available = super.loadMasters();

            ContactServiceFilter filter = new ContactServiceFilter(sservices, 4);
            List<Master> masters = AppUtils.filter(available, filter);
            // Example: if the filter keeps two masters and neither is the current one, the result
            // has three entries with the current master at index 0.
            if(!masters.contains(GlobalData.getInstance().getCurrentMaster())) {
                masters.add(0, GlobalData.getInstance().getCurrentMaster());
            }

            return masters;
        }

        return super.loadMasters();
    }
}
