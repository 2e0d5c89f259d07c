/*
 * Shows the session's chosen services as rows in a container and keeps that list in step with the
 * selection screen, employee changes and resets. Every change writes getSession().eventServices
 * and then calls renderServices. renderServices rebuilds all rows from scratch. It also writes
 * discount_id and price_with_discount onto any service whose catalog entry has a discount for the
 * session date and slot. After the selection screen returns, the new list is passed to the
 * activity through notifyServicesChanged. Adding and removing are blocked when the session has a
 * catalog discount or the event is locked.
 */
package app.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.click3.DebouncedClickListener;
import ru.dalvetix.ui.ClickHandler;
import app.kotlin.ViewUtils;
import app.services.ServiceViewHolder;
import app.ui.listeners2.MultiActionClickListener;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.DateInterval;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.Service;
import ru.dalvetix.screens.common.dialogs.service_selection.ServiceSelectionActivity;
import ru.dalvetix.screens.session.EditSessionCustomerActivity;

import utils.AppUtils;

public final class ServiceListPresenter extends SessionScreen {

    public LinearLayout serviceContainer;
    public View addServiceView;
    public TextView serviceAddText;

    /**
     * Both row listeners are wrapped in DebouncedClickListener and are shared by every rendered
     * row.
     */
    public DebouncedClickListener onRemoveService = new DebouncedClickListener(new MultiActionClickListener(this, 11));
    public DebouncedClickListener onChooseService = new DebouncedClickListener(new ClickHandler(this, 11));

    public ServiceListPresenter(EditSessionCustomerActivity activity) {
        super(activity);
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
        serviceContainer = (LinearLayout) findView(R.id.service_container);
        addServiceView = findView(R.id.session_add_service);
        serviceAddText = (TextView) findView(R.id.service_add_text);

        renderServices();
        // In the blocked case the add row is hidden and gets no click listener.
        if (getSession().hasCatalogDiscount() || isEventLocked()) {
            addServiceView.setVisibility(View.GONE);
        } else {
            setClickListener(addServiceView, new app.event.sections.ClickDispatcher(this, 24));
        }
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 2543 is handled. The selected services replace
        // eventServices entirely rather than being merged.
        if (resultCode == Activity.RESULT_OK) {
            // result of the service selection screen
            if (requestCode == 2543) {
                ArrayList<Service> selected = data.getParcelableArrayListExtra(ServiceSelectionActivity.extraServicesSelected);
                ArrayList<EventService> items = new ArrayList<>();
                for (Service service : selected) {
                    EventService eventService = new EventService(service);
                    // Without a session date, discount_id keeps the value EventService gives it.
                    // Otherwise it is the matching discount's id, or 0 when there is none.
                    if (getSession().date != null) {
                        Discount discount = service.findDiscountFor(getSession().date, getSession().startSlot);
                        eventService.discount_id = discount != null ? discount.id : 0;
                    }
                    items.add(eventService);
                }
                getSession().eventServices = items;
                renderServices();
                ((EditSessionCustomerActivity) activity).notifyServicesChanged(items);
            }
        }
    }

    @Override
    public final void refreshViews() {
        // When profileId differs from secondaryId, services no longer found in the catalog are
        // dropped. When the ids are equal, the list and rows are left as they are.
        if (getSession().profileId != getSession().secondaryId) {
            ArrayList<EventService> filteredList = new ArrayList<>();
            for (EventService service : getSession().eventServices) {
                if (getSession().findServiceById(service.service_id) != null) {
                    filteredList.add(service);
                }
            }
            getSession().eventServices = filteredList;
            renderServices();
        }

    }

    @Override
    public final void updateViews() {
        // Clears the existing list in place, so every holder of that same list reference sees it
        // empty.
        getSession().eventServices.clear();
        renderServices();
    }

    @Override
    public final void onEmployeeChanged() {
        ArrayList<EventService> services = getSession().eventServices;
        // Recomputes each discount for the new employee. A service missing from the catalog gets
        // 0. price_with_discount is not touched here.
        for (EventService service : services) {//updating discounts
            Service catalogService = getSession().findServiceById(service.service_id);
            Discount discount = catalogService == null ? null : catalogService.findDiscountFor(getSession().date, getSession().startSlot);
            service.discount_id = discount != null ? discount.id : 0;
        }
        renderServices();
    }

    public final void renderServices() {
        // All old rows are removed first, so repeated calls never duplicate rows.
        serviceContainer.removeAllViews();
        ArrayList<EventService> services = getSession().eventServices;
        ViewGroup parent = serviceContainer;

        for (EventService service : services) {
            ServiceViewHolder holder = new ServiceViewHolder(activity, parent);
            Discount discount = null;
            // A catalog discount for the current date and slot overwrites both discount_id and
            // price_with_discount on the service itself.
            if (getSession().findServiceById(service.service_id) != null && (discount = getSession().findServiceById(service.service_id).findDiscountFor(getSession().date, getSession().startSlot)) != null) {
                service.discount_id = discount.id;
                service.price_with_discount = discount.price;
            }
            holder.setClickListeners(null, onChooseService, onRemoveService);
            holder.durationView.setVisibility(View.VISIBLE);
            holder.data = service;
            holder.nameView.setText(service.name);
            holder.nameView.setTag(service);
            holder.bindName(service);
            holder.deleteButton.setTag(service);
            if (holder.durationView.getVisibility() == View.VISIBLE) {
                holder.durationView.setText(ViewUtils.formatDuration(holder.durationView.getContext(), holder.data.getDuration()));
            }
            if (discount != null) {
                holder.discountView.setVisibility(View.VISIBLE);
                holder.newPriceView.setVisibility(View.VISIBLE);
                holder.newPriceView.setText(AppUtils.formatPrice(discount.price, service.currency_name));
                DateInterval period = discount.getPeriod();
                holder.discountView.setText(holder.discountView.getContext().getString(R.string.catalogue_profile_discount_period_single_line, AppUtils.formatShortDate(period.start), AppUtils.formatShortDate(period.end)));
            } else {
                // No current discount but a stored discount_id above 0: the duration text is
                // wrapped in the action_service_price string, and the stored price_with_discount
                // is shown as the price.
                if (service.discount_id > 0) {
                    if (holder.durationView.getVisibility() == View.VISIBLE) {
                        holder.durationView.setText(holder.durationView.getContext().getString(R.string.action_service_price, holder.durationView.getText().toString()));
                        holder.priceView.setText(AppUtils.formatPrice(service.price_with_discount, service.currency_name));
                    }
                }
                holder.discountView.setVisibility(View.GONE);
                holder.newPriceView.setVisibility(View.GONE);
            }
            holder.bindPrice(service, discount);

            holder.updatePriorVisibility(service);

            if (getSession().hasCatalogDiscount() || isEventLocked()) {
                holder.deleteButton.setVisibility(View.GONE);
            }
            parent.addView(holder.itemView);
        }
        // The add row is hidden in this case, so the last row's divider is set INVISIBLE, which
        // keeps its space.
        if ((getSession().hasCatalogDiscount() || isEventLocked()) && parent.getChildCount() > 0) {
            parent.getChildAt(parent.getChildCount() - 1).findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        }
        // The add text uses the primary colour when no services are chosen, otherwise the menu
        // text colour.
        serviceAddText.setTextColor((services.isEmpty() ? ((EditSessionCustomerActivity) activity).getResources().getColor(R.color.colorPrimaryCustomer) : ((EditSessionCustomerActivity) activity).getResources().getColor(R.color.menuTextColor)));

    }
}
