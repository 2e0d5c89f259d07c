/*
 * Shows a checkable list of services and hands the checked ones back to the calling activity as
 * EventService objects under event_service_list. The list merges event services from the arguments
 * with the services of the selected master, or with the current master's services plus locally
 * stored changes. It is rebuilt on every resume and after a service is added through the header
 * row, which opens ServiceActivity and is removed when connectivity leaves the online state. The
 * action bar OK button returns the result and Cancel returns RESULT_CANCELED; both finish the
 * activity.
 */
package app.ui4;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.changes.EntityChangeStore;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import app.salon.ui.ServiceCheckAdapter;
import repository.EventRepository;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;
import ru.dalvetix.view.TransparentButton;

/**
 * Выбор услуг
 */
public class ServiceChooseFragment extends NetworkAwareActivity implements View.OnClickListener {

	public static final int NONE = 0;
	public View addServiceView;

	public ListView serviceList;

	public ServiceCheckAdapter adapter;

	/**
	 * Only removal happens here: going back online does not re-add the header, so it stays gone
	 * until the view is created again.
	 */
	@Override
	public void onConnectivityChanged(ConnectivityMonitor.NetworkState state) {
		switch (state) {
			case ONLINE:
				break;
			default:
				serviceList.removeHeaderView(addServiceView);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service_choose, container, false);
		serviceList = (ListView) view.findViewById(R.id.service_list_list_view);

		// Inflated against serviceList without attaching, so the header gets the list's layout
		// params; addHeaderView below attaches it.
		addServiceView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_add_service, serviceList, false);
		addServiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent editIntent = new Intent(getActivity(), ServiceActivity.class);
				// The same code 9435 is matched in onActivityResult to reload the list after a
				// service is created.
				startActivityForResult(editIntent, 9435);
			}
		});

		serviceList.addHeaderView(addServiceView);

		View customerInfo = view.findViewById(R.id.customer_info);
		customerInfo.setVisibility(View.VISIBLE);
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			View customView = inflater.inflate(R.layout.action_bar_edit_layout, null);
			actionBar.setCustomView(customView);
			actionBar.setDisplayShowCustomEnabled(true);
			((TransparentButton) customView.findViewById(R.id.action_bar_button_ok)).setOnClickListener(this);
			((TransparentButton) customView.findViewById(R.id.action_bar_button_cancel)).setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// loadServices needs serviceList, so it must not run again until onCreateView sets it.
		serviceList = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}

	public void loadServices() {
		final ArrayList<IService> services = new ArrayList<IService>();
		Bundle arguments = getArguments();
		List<Service> contactServices = null;
		// contact_service_list is optional; when it is absent the source list is chosen from the
		// master below.
		if (arguments.containsKey("contact_service_list")) {
			contactServices = (ArrayList<Service>) arguments.getSerializable("contact_service_list");
		}
		Master master = GlobalData.getInstance().getSelectedMaster();
		// With no passed services: no master gives an empty list, a master with its own services
		// gives those, and otherwise stored changes are added first and the current master's
		// services follow. With passed services and a selected master, the master's list replaces
		// the passed one.
		if (contactServices == null) {
			if (master == null) {
				contactServices = new ArrayList<Service>();
			} else if (master.hasOwnServices()) {
				contactServices = master.getServices();
			} else {
				services.addAll(EntityChangeStore.load(SwitchFunction.SERVICE_ID,
					EventRepository.keyFor(master), Service.class));
				contactServices = GlobalData.getInstance().getCurrentMaster().getServices();
			}
		} else if (master != null) {
			contactServices = master.getServices();
		}
		services.addAll(contactServices);

		// build superposition of event services and contact services
		List<EventService> eventServices = null;
		Bundle arguments2 = getArguments();
		if (arguments2.containsKey("event_service_list")) {
			eventServices = (ArrayList<EventService>) arguments2.getSerializable("event_service_list");
		}
		Set<Integer> serviceRefs = new HashSet<Integer>(); // used during superpositioning
		ArrayList<IService> allServices = new ArrayList<IService>(services.size());
		// Event services come first and their service_id values are recorded, so a contact service
		// with the same id is skipped: event ids {3} and contact ids {3, 5} give event service 3
		// plus contact service 5.
		for (EventService evService : eventServices) {
			allServices.add(evService);
			serviceRefs.add(evService.service_id);
		}
		for (IService service : services) {
			if (!serviceRefs.contains(service.getServiceId())) {
				allServices.add(service);
			}
		}

		// Sorting after the merge means the order of the two loops does not decide the display
		// order.
		Collections.sort(allServices, new ServiceNameComparator());

		final HashMap<Integer, Discount> discounts = new HashMap<Integer, Discount>();
		// Discounts are looked up only for contact and stored services, keyed by service id, so an
		// event service whose id is not among them gets no entry.
		for (IService service : services) {
			Discount serviceDiscount = EventRepository.findDefaultDiscount(service.getServiceId());
			if (serviceDiscount != null) {
				discounts.put(service.getServiceId(), serviceDiscount);
			}
		}

		if (allServices.isEmpty()) {
			serviceList.setEmptyView(getView().findViewById(R.id.list_empty_view));
		}
		
		// The adapter is installed right below and built again from the same lists when
		// ServiceHolder runs this callback, so the list is usable before then.
		new ServiceHolder(this, allServices, () -> {
			// rebuild the list once the service holders are ready
			adapter = new ServiceCheckAdapter(getActivity(), allServices, discounts);
			serviceList.setAdapter(adapter);
			serviceList.setOnItemClickListener(adapter);
		});
		adapter = new ServiceCheckAdapter(getActivity(), allServices, discounts);
		serviceList.setAdapter(adapter);
		serviceList.setOnItemClickListener(adapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the low 16 bits are compared, so a code with extra upper bits still matches:
		// 0x10000 | 9435 masks to 9435. super also receives the masked code.
		int myCode = requestCode & 0xffff;
		if (resultCode == Activity.RESULT_OK && myCode == 9435) {
			loadServices();
		}
		super.onActivityResult(myCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up services changed while another screen was in front.
		loadServices();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_button_ok:
				Intent data = new Intent();
				ArrayList<? extends IService> services = (ArrayList<? extends IService>) adapter.getCheckedServices();
				// With nothing checked an alert is shown and the method returns before setResult
				// and finish, so the screen stays open.
				if (services.size() == 0) {
					new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
							.setTitle(R.string.new_session_wrong_time_alert_title)
							.setMessage(R.string.new_session_wrong_time_empty_services)
							.setPositiveButton(android.R.string.ok, new DialogCancelListener()).show();
					return;
				}
				// Plain services are wrapped in new EventService objects so the result holds a
				// single type; event services are added unchanged.
				ArrayList<EventService> eventServices = new ArrayList<EventService>(services.size());
				for (IService service : services) {
					if (service instanceof EventService) {
						eventServices.add((EventService) service);
					} else {
						eventServices.add(new EventService((service)));
					}
				}
				// Same key that loadServices reads event services from.
				data.putExtra("event_service_list", eventServices);
				getActivity().setResult(Activity.RESULT_OK, data);
				break;
			case R.id.action_bar_button_cancel:
				getActivity().setResult(Activity.RESULT_CANCELED, null);
				break;
			default:
				// Clicks from any other view return without finishing the activity.
				return;
		}
		getActivity().finish();
	}

}
