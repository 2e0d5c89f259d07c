/*
 * Lists the event's services under a title, with one inflated row per service showing its name,
 * price and duration. bind finds the container and the title, and onEventReady rebuilds the rows
 * every time it is called.
 */
package app.eventcard;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.AppUtils;

import events.BaseEventActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;

import app.kotlin.ViewUtils;

public final class ServicesHolder extends BaseSessionController {

    public LinearLayout servicesLayout;
    public TextView titleView;

    @Override
    public final void bind(BaseEventActivity activity, View rootView) {
        this.view = rootView;
        this.activity = activity;

        servicesLayout = (LinearLayout) rootView.findViewById(R.id.services_layout);

        titleView = (TextView) rootView.findViewById(R.id.service_title);
        titleView.setTypeface(null);
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);

        final LayoutInflater inflater = LayoutInflater.from(activity);
        // Clearing the container and adding the title back keeps the title first and stops
        // repeated calls from stacking duplicate rows.
        servicesLayout.removeAllViews();
        servicesLayout.addView(titleView);

        for (EventService service : event.event_services) {
            // Passing the parent with attach set to false gives the row the container's layout
            // parameters without adding it yet; it is added at the end of the loop.
            final View viewService = inflater.inflate(R.layout.item_nc_service, servicesLayout, false);

            final TextView view = (TextView) viewService.findViewById(R.id.service_name);
            view.setText(service.name);

            final TextView price = (TextView) viewService.findViewById(R.id.price);
            String priceText;
            // A positive discount_id shows the discounted price wrapped in the
            // action_service_price text, and otherwise the plain price is shown. Both use the
            // salon's currency name.
            if (service.discount_id > 0) {
                priceText = activity.getString(R.string.action_service_price, AppUtils.formatPrice(activity, service.price_with_discount, GlobalData.getInstance().getSalon().getCurrency().name));
            } else {
                priceText = AppUtils.formatPrice(activity, service.price, GlobalData.getInstance().getSalon().getCurrency().name);
            }
            price.setText(priceText);

            final TextView duration = (TextView) viewService.findViewById(R.id.duration);
            duration.setText(AppUtils.formatDuration(activity, service.duration));

            view.setTypeface(null);
            ViewUtils.applyTypeface(null, duration, price);

            servicesLayout.addView(viewService);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
