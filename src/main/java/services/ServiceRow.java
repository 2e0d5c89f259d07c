/*
 * Wraps a ServiceViewHolder built on the row view and copies its text views and checkbox out under
 * the selection screen's names. Each bind and click call is passed on to the holder, and only bind
 * also remembers the service.
 */
package services;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.services.ServiceViewHolder;

import ru.dalvetix.model.Discount;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;

/**
 * The service row of item_service_checkbox, as the selection screen names its parts; binding is
 * done by the row's {@link ServiceViewHolder}.
 */
public final class ServiceRow {

    public final ServiceViewHolder holder;
    /**
     * Set only by bind, so it stays null until the first bind; bindDetails and bindPrice leave it
     * unchanged.
     */
    public Service service;
    public final TextView nameView;
    public final TextView detailsView;
    public final TextView durationView;
    public final TextView discountPeriodView;
    public final TextView discountPriceView;
    public final CheckBox checkBox;

    public ServiceRow(View itemView) {
        holder = new ServiceViewHolder(itemView);
        nameView = holder.nameView;
        detailsView = holder.nameView;
        durationView = holder.durationView;
        discountPeriodView = holder.discountView;
        discountPriceView = holder.newPriceView;
        checkBox = holder.checkBox;
    }

    /**
     * The service is stored before the holder draws it, so this field always matches the last full
     * bind.
     */
    public final void bind(Service service) {
        this.service = service;
        holder.bind(service);
    }

    public final void bindDetails(IService service) {
        holder.bindName(service);
    }

    public final void bindPrice(IService service, Discount discount) {
        holder.bindPrice(service, discount);
    }

    public final void setClickListeners(View.OnClickListener rowListener, View.OnClickListener nameListener, View.OnClickListener deleteListener) {
        holder.setClickListeners(rowListener, nameListener, deleteListener);
    }
}
