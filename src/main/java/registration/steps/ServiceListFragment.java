/*
 * Shows the master's current services as a column of ServiceView rows sorted by name, with buttons
 * to add another service or to continue, both handled by the host's click listener.
 * refreshServices reloads the services from the repository and rebuilds the rows; it runs when the
 * view is created and again whenever ServiceActivity returns after editing a service.
 */
package registration.steps;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import repository.EventRepository;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceActivity;
import ui.ServiceView;

public class ServiceListFragment extends Fragment implements ServiceView.EditListener {
    public LinearLayout container;

    /**
     * Replaced on each refresh; the host reads it to pass the existing names to the catalogue.
     */
    public List<Service> services = new ArrayList<>();
    public View.OnClickListener clickListener;

    public void refreshServices() {
        services = EventRepository.getMasterServices(GlobalData.getInstance().getMaster());
        // Sorted by name ignoring case, so "beard" comes before "Cut".
        Collections.sort(services, new ServiceNameComparator());

        try {
            container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Service service : services) {

            ServiceView view = new ServiceView(getActivity(), service, false, this);
            // Each row wraps its content and takes no extra weight in the column.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            // Every row is at least 80dp tall.
            view.setMinimumHeight(AppUtils.dpToPx(80, getActivity()));
            container.addView(view);
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // The refresh runs whatever the request or result code, so any return from ServiceActivity
        // redraws the list.
        refreshServices();
        // Strips the upper bits the fragment framework adds, leaving the code passed to
        // startActivityForResult.
        final int originalRequestCode = requestCode & 0xffff;
        super.onActivityResult(originalRequestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_master_registration_step3_container_services, container, false);

        this.container = (LinearLayout) v.findViewById(R.id.service_list_container);
        Button addService = (Button) v.findViewById(R.id.service_list_add_service);
        addService.setOnClickListener(clickListener);

        Button continueBtn = (Button) v.findViewById(R.id.btn_reg_continue);
        continueBtn.setOnClickListener(clickListener);

        refreshServices();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view; refreshServices needs a live view to add rows to.
        container = null;
    }

    @Override
    public void onEditService(IService service) {

        Intent intent = new Intent(getActivity(), ServiceActivity.class);
        // ServiceActivity receives the service id, and request code 0 routes its result back to
        // onActivityResult.
        intent.putExtra("service_id", service.getServiceId());
        startActivityForResult(intent, 0);
    }
}
