package services;

import android.view.View;
import android.widget.TextView;

import app.services.ServiceViewHolder;

import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;

/**
 * The service row of item_service_checkbox, as the selection screen names its parts: the same row
 * as {@link ServiceViewHolder}, with the discount views and the service under their own names.
 */
public final class ServiceRow extends ServiceViewHolder {

    public Service service;
    public TextView detailsView = nameView;
    public TextView discountPeriodView = discountView;
    public TextView discountPriceView = newPriceView;

    public ServiceRow(View itemView) {
        super(itemView);
    }

    public final void bindDetails(IService service) {
        bindName(service);
    }
}
