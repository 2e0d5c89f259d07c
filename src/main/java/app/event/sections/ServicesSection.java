/*
 * Lists the session's services as chips showing name, price and duration, followed by the add
 * button, and keeps that list in step with the screens it opens. bind finds the views and must run
 * before onEventReady, which builds the chips and wires the add button. Results for request 9294
 * replace the whole list, and results for 2920 remove or update one service. Either way the chips
 * are rebuilt and the hosting NewClientSessionEditActivity is told of the new list, so this
 * section works only inside that activity.
 */
package app.event.sections;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;

import events.BaseEventActivity;
import app.click2.ActionClickListener;
import app.kotlin.ViewUtils;

import utils.AppUtils;

import java.util.ArrayList;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;

public final class ServicesSection extends SessionEditSection {

    public TextView titleView;
    public ChipGroup chipGroup;
    public View addButton;

    @Override
    public final void bind(BaseEventActivity activity, View holder) {
        this.view = holder;
        this.activity = activity;
        titleView = holder.findViewById(R.id.service_title);
        titleView.setTypeface(null);

        chipGroup = holder.findViewById(R.id.services_group);
        addButton = holder.findViewById(R.id.service_add);
    }

    public final void refreshServices() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // removeAllViews also detaches addButton, which is re-added last so it always follows the
        // service chips.
        chipGroup.removeAllViews();
        for (EventService service : getSession().services) {
            View serviceView = inflater.inflate(
                    R.layout.item_nc_service_edit,
                    chipGroup, false);
            TextView nameView = serviceView.findViewById(R.id.service_name);
            nameView.setText(service.name);

            TextView priceView = serviceView.findViewById(R.id.price);
            String priceText;
            // A positive discount_id selects the discounted price wrapped in the
            // action_service_price string; otherwise the plain price is shown, both in the
            // profile's currency.
            if (service.discount_id > 0) {
                priceText = activity.getString(
                        R.string.action_service_price,
                        AppUtils.formatPrice(
                                activity,
                                service.price_with_discount,
                                GlobalData.getInstance().getProfile().getCurrency().name
                        )
                );
            } else {
                priceText = AppUtils.formatPrice(
                        activity,
                        service.price,
                        GlobalData.getInstance().getProfile().getCurrency().name
                );
            }
            priceView.setText(priceText);

            TextView durationView = serviceView.findViewById(R.id.duration);
            durationView.setText(AppUtils.formatDuration(service.duration));

            nameView.setTypeface(null);
            ViewUtils.setTypeface(null, durationView, priceView);

            serviceView.setOnClickListener(
                    new ActionClickListener(this, service, 4)
            );

            chipGroup.addView(serviceView);
        }
        chipGroup.addView(addButton);
    }

    @Override
    public void onEventReady(Event event) {
        super.onEventReady(event);

        refreshServices();

        // The listener is set here rather than in bind, so the add button has no listener until an
        // event is ready.
        addButton.setOnClickListener(
                new com.google.android.material.datepicker.MultiPurposeClickListener(this, 28)
        );
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9294 &&
            resultCode == Activity.RESULT_OK
        ) {
            // The returned extra holds the full selection, so the list is replaced rather than
            // merged; a missing extra leaves the session with no services.
            @SuppressWarnings("unchecked")
            ArrayList<EventService> selected = (ArrayList<EventService>) data.getSerializableExtra("event_service_list");
            getSession().services.clear();
            if (selected != null) {
                getSession().services.addAll(selected);
            }

            refreshServices();

            ((NewClientSessionEditActivity) activity).notifyServicesChanged(getSession().services);
        }

        if (requestCode == 2920) {
            // Result code 1 removes the first service with the returned service_id; without that
            // extra the id falls back to Event.INVALID_ID.
            if (resultCode == 1) {
                int serviceId = data.getIntExtra("service_id", Event.INVALID_ID);
                boolean removed = false;
                for (EventService sev : getSession().services) {
                    if (sev.service_id == serviceId) {
                        getSession().services.remove(sev);
                        removed = true;
                        // Breaking right after remove keeps the for-each from advancing over the
                        // changed list, which would throw ConcurrentModificationException.
                        break;
                    }
                }
                if (!removed) {
                    // With no match nothing changed, so the rebuild and the activity notification
                    // are skipped.
                    return;
                }
            } else if (resultCode == Activity.RESULT_OK) {
                EventService service = (EventService) data.getSerializableExtra("event_service");
                int index = 0;
                while (index < getSession().services.size() && getSession().services.get(index).service_id != service.service_id) {
                    index++;
                }
                // A matching id is replaced in place, keeping its position. With no match, the
                // returned service is added at the end: [A, B] plus an unknown C gives [A, B, C].
                if (index < getSession().services.size()) {
                    getSession().services.remove(index);
                    getSession().services.add(index, service);
                } else {
                    getSession().services.add(service);
                }
            } else {
                // Any other result code, including a cancel, leaves the list and the chips as they
                // are.
                return;
            }

            refreshServices();

            ((NewClientSessionEditActivity) activity).notifyServicesChanged(getSession().services);
        }
    }
}
