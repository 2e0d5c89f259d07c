/*
 * Shows a short list of services on the master details screen and keeps the booking draft's
 * selection in step with it. bindMaster drops chosen services the master does not offer, then
 * renderServices builds up to three rows: chosen services checked first, then unchecked ones from
 * the market listing or the master's own services, followed by an all-services button. Returning
 * from the service selection screen replaces the draft's services and redraws the list.
 */
package app.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.ServiceMatchPredicate;
import ru.dalvetix.model.marketplace.MarketMaster;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;
import ru.dalvetix.screens.marketplace.masterdetails.CustomerMasterDetailsActivity;

import app.click.ClickDispatcher;
import app.click3.DebouncedClickListener;
import app.services.ServiceViewHolder;
import app.ui5.BaseActivity2;
import booking.BookingDraft;
import predicates.HasIdPredicate;

public final class ServicesSection extends MasterDetailsSection {

	public LinearLayout servicesLayout;
	public Master master;
	public View allServicesButton;

	/**
	 * Both listeners are created once in the constructor and shared by every row renderServices
	 * builds.
	 */
	public DebouncedClickListener serviceSelectionListener;
	public ClickDispatcher serviceToggleListener;

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// back from the service selection screen
				case 42573:
					// The selection screen's result list becomes the draft's services; data must
					// be non-null on RESULT_OK for this to work.
					getServiceSelection().services = data.getParcelableArrayListExtra(
							ServiceSelectionActivity.extraServicesSelected
					);
					// The list is redrawn only if a master is already bound, but the activity is
					// told about the change either way.
					if (master != null) renderServices(master, getServiceSelection());
					((CustomerMasterDetailsActivity) activity).onServicesChanged(getServiceSelection().services);
			}
		}
	}

	public ServicesSection(BaseActivity2 screenActivity) {
		super(screenActivity);
		this.serviceSelectionListener = new DebouncedClickListener(new com.google.android.material.datepicker.MultiPurposeClickListener(this, 20));
		this.serviceToggleListener = new ClickDispatcher(this, 21);
	}

	@Override
	public void onCreate2(Bundle savedInstanceState) {
		servicesLayout = (LinearLayout) findView(R.id.services_layout);
		allServicesButton = findView(R.id.all_services);
		// The layout's own button stays hidden; renderServices appends a view with the same id at
		// the end of the list instead.
		allServicesButton.setVisibility(View.GONE);
	}

	@Override
	public void bindMaster(Master master, Contact contact) {
		this.master = master;

		// keep only the selected services that this master offers
		ArrayList<Service> validServices = new ArrayList<>();
		// Each chosen service is replaced by the first of the master's services the match
		// predicate accepts, so the draft holds the master's own objects; e.g. three chosen
		// services with one unmatched leave two.
		for (Service service : getServiceSelection().services) {
			Service validService = AppUtils.findFirst(
					this.master.getAllServices(),
					new ServiceMatchPredicate(
							service,
							3
					)
			);
			if (validService != null) validServices.add(validService);
		}
		getServiceSelection().services = validServices;
		renderServices(master, ((CustomerMasterDetailsActivity) activity).getScreenModel());
		setClickListener(
				allServicesButton,
				new app.listeners2.ClickDispatcher(this, 13)
		);
	}

	public void renderServices(Master master, BookingDraft draft) {
		// LinkedHashMap keeps insertion order, so checked services come first and rows appear in
		// the order added; each value is the row's checkbox state.
		LinkedHashMap<Service, Boolean> servicesMap = new LinkedHashMap<>();
		ArrayList<Service> chosenServices = draft.services;

		// At most the first three chosen services are shown, all checked.
		for (int i = 0; i < 3 && i < chosenServices.size(); ++i) {
			servicesMap.put(chosenServices.get(i), Boolean.TRUE);
		}

		ArrayList<Service> servicesToShow;
		MarketMaster fromMarket;
		// Without a market listing, or with an empty one, all of the master's services are
		// candidates.
		if (((CustomerMasterDetailsActivity) activity).getMarketMaster() == null || ((CustomerMasterDetailsActivity) activity).getMarketMaster()
				.services.isEmpty()
		) {
			servicesToShow = master.getAllServices();
		} else {
			servicesToShow = new ArrayList<>();
			fromMarket = ((CustomerMasterDetailsActivity) activity).getMarketMaster();
			Objects.requireNonNull(fromMarket);

			ArrayList<Service> matchedServices = new ArrayList<>();

			for (MarketMaster.MarketService marketService : fromMarket.services) {
				// Each market service is mapped to the first of the master's services the
				// predicate accepts; market services with no match are skipped.
				Service matched = AppUtils.findFirst(master.getAllServices(), new HasIdPredicate(marketService, 13));
				if (matched != null) matchedServices.add(matched);
			}

			servicesToShow.addAll(matchedServices);

			// The candidates are topped up from the master's own list until there are three,
			// skipping ones already present; market matches beyond three are all kept.
			for (int i = 0; i < master.getAllServices().size() && servicesToShow.size() < 3; ++i) {
				if (!servicesToShow.contains(master.getAllServices().get(i))) {
					servicesToShow.add(master.getAllServices().get(i));
				}
			}
		}

		// fill up to three entries with unchecked services
		for (int i = 0; i < servicesToShow.size() && servicesMap.size() <= 2; ++i) {
			// Services already in the map keep their checked state; e.g. with one checked service,
			// the first two new candidates are added unchecked, giving three rows.
			if (!servicesMap.containsKey(servicesToShow.get(i))) {
				servicesMap.put(servicesToShow.get(i), Boolean.FALSE);
			}
		}

		// A null key, should one appear, is removed so no row is built
		// for it.
		if (servicesMap.containsKey(null)) {
			servicesMap.remove(null);
		}

		// Old rows are cleared first so repeated renders replace the list instead of stacking
		// rows.
		servicesLayout.removeAllViews();
		// With a null master the layout is left empty, without even the all-services button.
		if (master != null) {
			for (Service service : servicesMap.keySet()) {
				ServiceViewHolder holder = new ServiceViewHolder(activity, servicesLayout);
				holder.data = service;
				holder.bind(service);
				holder.updatePriorVisibility(service);
				// The map value sets the checkbox: true for chosen services, false for filler.
				holder.checkBox.setChecked(servicesMap.get(service));
				holder.setClickListeners(serviceToggleListener, serviceSelectionListener, null);
				servicesLayout.addView(holder.itemView);
			}

			// Inflated with attachToRoot false so the view gets the layout's parameters but is
			// added only by the addView below.
			TextView allServicesView = (TextView) LayoutInflater.from((CustomerMasterDetailsActivity) activity).inflate(
					R.layout.list_item_all_text_button,
					servicesLayout,
					false
			);
			allServicesView.setText(R.string.catalogue_profile_all_services);
			allServicesView.setId(R.id.all_services);
			setClickListener(allServicesView, new app.listeners2.ClickDispatcher(this, 13));
			servicesLayout.addView(allServicesView);
		}
	}
}
