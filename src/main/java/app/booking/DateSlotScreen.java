/*
 * Shows up to three free time slots for the current master on the selected date, and reloads them
 * from the API when the master, the services or the date change. bindContact stores the master,
 * copies the selected services through bindServices and wires the click listeners. loadSlots asks
 * for free slots over a seven-day window starting at the selection's createdAt, keeps the first
 * qualifying date, writes up to three slots and that date into the shared service selection, and
 * then calls showSlots to render them. onCreate2 must have found the views before any load runs,
 * because loadSlots and showSlots write to slotViews and dateButton.
 */
package app.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.api.ApiProvider;
import app.click.ClickDispatcher;
import app.click3.DebouncedClickListener;
import utils.AppUtils;
import app.repository.EventPhotoStore;
import app.functions.ServiceFunctions;
import app.dialogs.ApiErrorSubscriber;
import app.dialogs.SalonRepository;
import app.ui5.BaseActivity2;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ResultCollector;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;

import retrofit.RetrofitError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class DateSlotScreen extends MasterDetailsSection {

	public View allTimeButton;
	public TextView dateButton;
	public TextView firstSlot;
	public TextView secondSlot;
	public TextView thirdSlot;
	/**
	 * Array order decides which view shows the i-th slot of marketSlots.
	 */
	public TextView[] slotViews;
	/**
	 * Null until bindContact runs; loadSlots returns early while it is null.
	 */
	public Master master;
	/**
	 * When empty, the request falls back to the master's default duration and all of the master's
	 * service ids.
	 */
	public ArrayList<Service> services = new ArrayList<>();

	public DateSlotScreen(BaseActivity2 activity) {
		super(activity);
	}
	@Override
	public void onCreate2(Bundle savedInstanceState) {
		super.onCreate2(savedInstanceState);

		dateButton = (TextView) findView(R.id.date_button);
		firstSlot = (TextView) findView(R.id.slot1);
		secondSlot = (TextView) findView(R.id.slot2);
		thirdSlot = (TextView) findView(R.id.slot3);
		allTimeButton = findView(R.id.all_time_button);
		slotViews = new TextView[] { firstSlot, secondSlot, thirdSlot };

		dateButton.setText(AppUtils.formatDate(getServiceSelection().getCreatedAt()));

		showSlots();
	}

	@Override
	public void bindContact(Master master, Contact contact) {
		// Read before the field is overwritten, so the automatic load below runs only on the first
		// bind.
		boolean hadMaster = this.master != null;
		this.master = master;
		// This may already call loadSlots if the services differ; a second call at the end of this
		// method then removes that pending request first.
		bindServices(getServiceSelection().services);

		setClickListener(allTimeButton, new ClickHandler(this, master, contact, 0));

		setClickListener(dateButton, new smsstatus.ClickHandler(this, 12));

		// The automatic load is skipped when the activity carries master params.
		if (((CustomerMasterDetailsActivity) activity).getMasterParams() == null && !hadMaster) loadSlots();
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The picked date is read from the GlobalData singleton, not from the intent; a null
			// date leaves the selection and the slots unchanged.
			if (requestCode == 7098) {
				Date result = GlobalData.getInstance().getPickedDate();
				if (result != null) {
					getServiceSelection().createdAt = result;
					dateButton.setText(AppUtils.formatDate(getServiceSelection().getCreatedAt()));
					loadSlots();
				}
			}
			if (requestCode == 7099) {
				// A missing extra yields 0, which is the epoch date.
				getServiceSelection().createdAt = new Date(data.getLongExtra("date_result", 0));
				getServiceSelection().rating = data.getFloatExtra("time", 0);
				((CustomerMasterDetailsActivity)activity).startEditSession();
			}
		}
	}

	/**
	 * Hides all three views, then shows the first min(3, size) slots; with two slots the third
	 * stays invisible. Each view's tag carries its slot for the shared click listener.
	 */
	public void showSlots() {
		for (TextView slot : slotViews) {
			slot.setVisibility(View.INVISIBLE);
		}

		for (int i = 0; i < 3 && i < getServiceSelection().marketSlots.size(); i++) {
			slotViews[i].setVisibility(View.VISIBLE);
			slotViews[i].setText(getServiceSelection().marketSlots.get(i).time);
			slotViews[i].setTag(getServiceSelection().marketSlots.get(i));
			slotViews[i].setOnClickListener(slotClickListener);
		}
	}

	/**
	 * Kept so that a new load removes the previous subscription before it starts another one.
	 */
	public rx.Subscription pendingRequest;

	public void loadSlots() {
		if (master == null) return;
		if (pendingRequest != null) {
			removeSubscription(pendingRequest);
		}

		for (TextView slot : slotViews) {
			slot.setVisibility(View.INVISIBLE);
		}

		// The window runs from createdAt to seven days later, for example from the 10th to the
		// 17th.
		Calendar cal = Calendar.getInstance();
		cal.setTime(getServiceSelection().getCreatedAt());
		cal.add(Calendar.DAY_OF_YEAR, 7);
		SalonRepository session = SalonRepository.INSTANCE;
		int masterId = master.id;
		Date from = getServiceSelection().getCreatedAt();
		Date to = cal.getTime();
		// With services of 0.5 and 1.0 the sum is 1.5, which is sent as "1.5".
		float duration = services.isEmpty() ? master.getDefaultDuration() : totalDuration();
		ArrayList<Integer> serviceIds;
		if (services.isEmpty()) {
			serviceIds = new ArrayList<>();
			master.servicesStream().map(ServiceFunctions.TO_ID).forEach(serviceIds::add);
		} else {
			serviceIds = new ArrayList<>();
			AppUtils.forEach(services, new EventPhotoStore(serviceIds, 1));
		}
		SalonsAPI api = ApiProvider.getApi();
		HashMap<String, String> params = new HashMap<>();
		// session_key is sent only when a session exists.
		if (session.hasSession()) {
			params.put("session_key", session.getSessionKey());
		}
		params.put("from", AppUtils.formatApiDate(from));
		params.put("to", AppUtils.formatApiDate(to));
		params.put("duration", Float.toString(duration));
		pendingRequest = subscribeTo(api.getMasterFreeSlotsForPeriodCustomer(masterId, params, null, serviceIds), new nh.BaseSubscriber() {
			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				// The slots on hand belong to the previous query, so they are emptied, and the
				// error is shown.
				getServiceSelection().marketSlots.clear();
				dateButton.setText(AppUtils.formatDate(getServiceSelection().getCreatedAt()));
				showSlots();
				if (e instanceof RetrofitError) {
					ApiErrorSubscriber.showError(activity, (RetrofitError) e);
				}
			}

			@Override
			public void onNext(Object o) {
				Map<Date, ArrayList<Integer>> dateArrayListMap = (Map<Date, ArrayList<Integer>>) o;
				Set<Date> dates = dateArrayListMap.keySet();
				// The map's dates are sorted ascending in a TreeSet before AppUtils.findFirst
				// applies DateFilter to them.
				Date first = AppUtils.findFirst(new TreeSet<>(dates), new DateFilter(dateArrayListMap, 1));

				ArrayList<MarketMaster.MarketSlot> slots = new ArrayList<>();
				if (first != null) {
				    ArrayList<Integer> times = dateArrayListMap.get(first);

				    // Slot values count quarter hours, hence the 0.25 factor
				    int i = 0;
				    // When master params list slots, only the values also found in that list are
				    // kept, and the scan goes on until three match or times runs out.
				    if (((CustomerMasterDetailsActivity) activity).getMasterParams() != null && !((CustomerMasterDetailsActivity) activity).getMasterParams().slots.isEmpty()) {
                        while (slots.size() < 3 && i < times.size()) {
                            if (((CustomerMasterDetailsActivity) activity).getMasterParams().slots.contains(times.get(i))) {
                                // For example, a value of 38 becomes 38 * 0.25 = 9.5 before
                                // formatting.
                                slots.add(new MarketMaster.MarketSlot(first, AppUtils.formatTime(times.get(i) * 0.25F)));
                            }
                            i++;
                        }
				    } else {
                        while (slots.size() < 3 && i < times.size()) {
                            slots.add(new MarketMaster.MarketSlot(first, AppUtils.formatTime(times.get(i) * 0.25F)));
                            i++;
                        }
                    }

					getServiceSelection().marketSlots = slots;
					// createdAt moves to the found date, so the date button can show a later day
					// than the one picked.
					getServiceSelection().createdAt = first;
				} else {
				    // With no qualifying date the slots are emptied, but createdAt keeps its old
				    // value.
				    getServiceSelection().marketSlots.clear();
                }

				dateButton.setText(AppUtils.formatDate(getServiceSelection().getCreatedAt()));
				showSlots();
			}
		});
	}

	@Override
	public void bindServices(ArrayList<Service> services) {
        // Equal lists cause no reload; the new contents are still copied into this.services.
        boolean changed = this.services != null && !services.equals(this.services);
		this.services.clear();
		this.services.addAll(services);
		if (changed) {
		    loadSlots();
        }
	}

	public float totalDuration() {
		// An empty list also gives 0.
		if (services == null) return 0f;

		float result = 0f;
		for (Service service : services) {
			result += service.duration;
		}
		return result;
	}

    /**
     * Built when the object is created, so it is already set when showSlots attaches it to each
     * visible slot view.
     */
    public DebouncedClickListener slotClickListener = new DebouncedClickListener(new ClickDispatcher(this, 22));
}
