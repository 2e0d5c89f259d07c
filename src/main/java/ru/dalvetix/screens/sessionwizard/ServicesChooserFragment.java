/*
 * Fragment screen in the session wizard that lists bookable services so the user can pick one.
 * onCreateView binds the list. Each onResume then rebuilds the list from the current or salon
 * master, sorts it, gathers discounts for the day and slot given in the arguments, and hands it
 * all to a ServiceCheckAdapter. A tap, or a service returned from the add-service screen, is
 * reported to the host activity through ServiceSelectionListener, which onAttach picks up when the
 * host implements it.
 */
package ru.dalvetix.screens.sessionwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import utils.AppUtils;

import app.sync.ActionFilters;
import app.salon.ui.ServiceCheckAdapter;
import app.connectivity.ConnectivityMonitor;
import app.connectivity.NetworkAwareActivity;
import filtering.Filters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.ui.calendar.ServiceNameComparator;
import support.functions.SwitchFunctions;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.ServiceActivity;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;

import repository.EventRepository;

public class ServicesChooserFragment extends NetworkAwareActivity implements AdapterView.OnItemClickListener {
  public static final int DEFAULT_FLAGS = 0;

  /**
   * Stays null when the host activity does not implement the interface, and taps and add results
   * are then dropped.
   */
  public ServiceSelectionListener listener;

  public ListView listView;
  public ServiceCheckAdapter adapter;
  public ServiceHolder serviceHolder;

  @Override
  public void onConnectivityChanged(ConnectivityMonitor.NetworkState newState) {
    // Rebuilding the menu on each network change makes onCreateOptionsMenu run again.
    getActivity().invalidateOptionsMenu();
  }

  public interface ServiceSelectionListener {
    void onServiceSelected(Service service);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof ServiceSelectionListener) {
      this.listener = (ServiceSelectionListener) activity;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == R.id.action_add_service) {
      // The result comes back in onActivityResult under ADD_ACTION_REQUEST_CODE; super is still
      // called, so other handlers also see the item.
      startActivityForResult(new Intent(getActivity(), ServiceActivity.class), ADD_ACTION_REQUEST_CODE);
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Clearing first drops items added by the host or by earlier inflations, which leaves only the
    // add-service wizard menu.
    menu.clear();
    inflater.inflate(R.menu.add_service_wizard, menu);
  }

  private static final int ADD_ACTION_REQUEST_CODE = 1;

  @Override
  public void onResume() {
    super.onResume();
    List<Service> services = new ArrayList<Service>();
    Master master;

    // An independent master offers only its own services; otherwise the current master's services
    // from the repository are merged with the salon master's.
    if (GlobalData.getInstance().getCurrentMaster().isIndependent()) {
      master = GlobalData.getInstance().getCurrentMaster();
    } else {
      services.addAll(EventRepository.getServicesFor(GlobalData.getInstance().getCurrentMaster()));
      master = GlobalData.getInstance().getSalonMaster();
    }
    services.addAll(master.getServices());
    services = Filters.applyFilter(ActionFilters.SERVICE_ID_MAPPER, services, Service.class);
    Collections.sort(services, new ServiceNameComparator());
    // Keyed by service id. The same map instance goes to the adapter, so discounts the holder
    // resolves later land in the map the adapter reads.
    final HashMap discounts = new HashMap();
    // getArguments() must be non-null here. Discounts are looked up only when a day was passed,
    // and ARG_SLOT is then read as a quarter-hour index, e.g. 42 for a start at 10.5.
    if (getArguments().containsKey(ARG_DAY)) {
      for (Service service : services) {
        Discount discount = EventRepository.findDiscount(service.getServiceId(), new Date(getArguments().getLong(ARG_DAY)), getArguments().getInt(ARG_SLOT));
        if (discount != null) discounts.put(service.getServiceId(), discount);
      }
    }
    // The adapter shows serviceHolder.services, not the local list. The callback adds each
    // resolved service's cheapest discount, replacing any found above for the same id.
    serviceHolder = new ServiceHolder(this, AppUtils.transform(services, SwitchFunctions.SERVICE_IDENTITY), new ServiceHolder.Callback() {
      @Override
      public void onServiceResolved(Service service, boolean notNull) {
        if (service.getCheapestDiscount() != null) {
          discounts.put(service.getServiceId(), service.getCheapestDiscount());
        }
      }
    });
    adapter = new ServiceCheckAdapter(getActivity(), serviceHolder.services, discounts);
    if (services.isEmpty()) {
      listView.setEmptyView(getView().findViewById(R.id.list_empty_view));
    }
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes the adapter, so the item is the same Service shown in that row.
    if (listener != null) listener.onServiceSelected((Service) adapter.getItem(position));
  }

  static final String ARG_DAY = "ServicesChooserFragment.ARG_DAY";
  static final String ARG_SLOT = "ServicesChooserFragment.ARG_SLOT";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_service_choose, container, false);

    listView = (ListView) view.findViewById(R.id.service_list_list_view);
    listView.setOnItemClickListener(this);
    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the low 16 bits are compared, so a request code of 1 still matches when higher bits are
    // set on the way back.
    if ((requestCode & 0xFFFF) == ADD_ACTION_REQUEST_CODE) {

      if (resultCode == Activity.RESULT_OK && listener != null) {
        // The new service is read from the "service" extra; a result other than RESULT_OK leaves
        // the selection untouched.
        listener.onServiceSelected((Service) data.getSerializableExtra("service"));
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the reference releases the view; listView is set again in the next onCreateView,
    // which runs before onResume uses it.
    listView = null;
  }
}
