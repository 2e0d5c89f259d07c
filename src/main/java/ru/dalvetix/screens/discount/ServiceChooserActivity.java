/*
 * Shows a checkable list of services for the current user and returns the checked ones to the
 * caller as EventService objects under "event_service_list". The list is rebuilt in onResume,
 * either from the user's own services or, when the intent carries the salon-only extra, from the
 * salon's services narrowed to the service ids its masters offer. The add action opens
 * ServiceActivity; a service created there is returned at once under "services" instead, ending
 * the chooser without a checked list.
 */
package ru.dalvetix.screens.discount;

import strings.StringUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.salon.ui.ServiceCheckAdapter;
import repository.EventRepository;
import data.ServiceIdFilter;
import app.ui.calendar.ServiceClickListener;
import app.ui.calendar.ServiceNameComparator;

import ru.dalvetix.client.R;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.dalvetix.screens.ServiceActivity;

import app.handlers2.SalonCallbacks;

public class ServiceChooserActivity extends BaseOfflineActivity
		implements View.OnClickListener {

	public static final int DEFAULT_MODE;

	static {
		DEFAULT_MODE = 0;
	}

	/**
	 * Bound in onCreate; onResume relies on that, since the activity lifecycle always runs
	 * onCreate first.
	 */
	public ListView listView;
	/**
	 * Replaced on every onResume; onClick reads the checked services from whichever instance is
	 * current.
	 */
	public ServiceCheckAdapter adapter;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 4576 is the request code onOptionsItemSelected uses for ServiceActivity, so only a
		// confirmed new service lands here.
		if (requestCode == 4576
				&& resultCode == RESULT_OK) {
			// The new service is passed back alone under "services", a different key from the
			// checked-list result in onClick, so the caller has to look for both.
			Service service = (Service) data.getSerializableExtra("service");

			Intent intent = new Intent();
			intent.putExtra("services", (Parcelable) service);
			setResult(RESULT_OK, intent);
			finish();
		}
		// super still runs for every result, including the one that has just finished the
		// activity.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.add_service_wizard, menu);
		// With a logged-in user in read-only mode the add action is hidden, so no new service can
		// be created from this screen.
		if (GlobalData.getInstance().getCurrentUser() != null
				&& StringUtils.isReadOnlyMode()) {
			menu.findItem(R.id.action_add_service).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Stays empty when no user is logged in, which leaves the list empty.
		List<IService> services = new ArrayList<IService>();
		if (GlobalData.getInstance().getCurrentUser() != null) {
			// Without the extra, the list is simply the services stored for the current user's id.
			if (!getIntent().hasExtra("EXTRA_SALON_ONLY_EPLOYEE_SUPPORTED_SERVICES"))
				services.addAll(
						EventRepository.getMasterServices(GlobalData.getInstance().getCurrentUser().getId()));
			else {
				// In the salon branch the current user's id doubles as the salon id and is matched
				// against the MasterId column of Service rows.
				int salonId = GlobalData.getInstance().getCurrentUser().getId();
				final List<Master> masterList = EventRepository.getMasters();
				final List<Service> salonServicesList = StringUtils.from(Service.class).where("MasterId = ?", salonId).execute();
				// The ids are a union over all masters: masters offering {1,2} and {2,5} give
				// {1,2,5}, and only salon services with those ids pass the filter. With no masters
				// at all, nothing is narrowed and every salon service is shown.
				if (!masterList.isEmpty()) {
					HashSet<Integer> masterServicesIdSet = new HashSet<>();

					for (Master master : masterList)
						masterServicesIdSet.addAll(AppUtils.map(master.getServices(), SalonCallbacks.serviceIdMapper));
					services.addAll(AppUtils.filter(salonServicesList, new ServiceIdFilter(masterServicesIdSet, 0)));
				} else services.addAll(salonServicesList);
			}
		}
		// Sorted before the adapter is built, so list positions follow ServiceNameComparator
		// order.
		Collections.sort(services, new ServiceNameComparator());
		adapter = new ServiceCheckAdapter(this, services);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(
				new ServiceClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_button_ok:
				Intent intent = new Intent();
				final ArrayList<IService> result = (ArrayList<IService>) adapter
						.getCheckedServices();
				// An empty selection shows an alert and returns before finish, so the screen stays
				// open and no result is set.
				if (result.size() == 0) {
					new AlertDialog.Builder(this,
							AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).
							setTitle(R.string.new_session_wrong_time_alert_title).
							setMessage(R.string.new_session_wrong_time_empty_services).
							setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).
							show();
					return;
				}
				// Entries that are already EventService are kept as they are and any other
				// IService is wrapped, so the caller receives a list made only of EventService.
				final ArrayList<EventService> event_service_list = new ArrayList<EventService>(result.size());
				for (IService iService : result)
					if (EventService.class.isInstance(iService))
						event_service_list.add((EventService) iService);
					else
						event_service_list.add(new EventService(iService));
				intent.putExtra("event_service_list", event_service_list);
				setResult(RESULT_OK, intent);
				break;
			case R.id.action_bar_button_cancel:
				setResult(RESULT_CANCELED, null);
				break;
			// Clicks from any other view return early so they never reach finish.
			default:
				return;
		}

		finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureAppStarted();
		setupActionBar(getString(R.string.action_edit_service_chooser_title));
		setContentView(R.layout.fragment_service_choose);
		listView = (ListView) findViewById(R.id.service_list_list_view);
		// The layout's customer info block is hidden on this screen.
		findViewById(R.id.customer_info).setVisibility(View.GONE);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_add_service:
				startActivityForResult(new Intent(this, ServiceActivity.class),
						4576);
				break;
			// Up navigation finishes without calling setResult, so the caller gets Android's
			// default RESULT_CANCELED; both cases still fall through to super.
			case android.R.id.home:
				finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
