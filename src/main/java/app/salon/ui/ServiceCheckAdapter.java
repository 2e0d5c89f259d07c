/*
 * Lists services with a name, duration, price and checkbox, and keeps each row's checked state in
 * a list indexed like the adapter items. Rows start checked when the service is an EventService.
 * Taps flip the stored state and the checkbox of the tapped row, getView redraws checkboxes from
 * the stored states, and getCheckedServices reads them back in list order. An optional map from
 * service id to Discount replaces the shown price with the discounted one.
 */
package app.salon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.IService;

public final class ServiceCheckAdapter extends ArrayAdapter<IService> implements AdapterView.OnItemClickListener {

    public Context context;
    public View rowView;
    public int layoutRes;
    /**
     * Holds one entry per service, in the same order as the items; onItemClick and getView both
     * index it by item position.
     */
    public ArrayList<Boolean> checkedStates;
    /**
     * Keyed by IService.getServiceId(); the three-argument constructor copies the given map's
     * entries into it.
     */
    public HashMap<Integer, Discount> discounts = new HashMap<>();

    public ServiceCheckAdapter(Context ctx, List<IService>  services) {
        super(ctx, R.layout.list_item_service, services);
        checkedStates = new ArrayList(services.size());
        context = ctx;
        layoutRes = R.layout.list_item_service;
        for(IService service : services) {
            // Only EventService instances start checked, so those services are preselected.
            checkedStates.add(EventService.class.isInstance(service) ? true : false);
        }
    }

    public ServiceCheckAdapter(Context ctx, List<IService>  services, Map<Integer, Discount> discounts2) {
        super(ctx, R.layout.list_item_service, services);
        discounts.clear();
        discounts.putAll(discounts2);
        checkedStates = new ArrayList(services.size());
        context = ctx;
        layoutRes = R.layout.list_item_service;
        for(IService service : services) {
            checkedStates.add(EventService.class.isInstance(service) ? true : false);
        }
    }

    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {

        ListView lv = (ListView) parent;
        // Header rows are ignored, and later positions are shifted past them; with one header, a
        // tap at list position 3 toggles item 2.
        if(position < lv.getHeaderViewsCount()) return;
        position = position - lv.getHeaderViewsCount();
        this.rowView = rowView;
        // When no view is passed, a newly inflated row is used instead; its checkbox is not on
        // screen, but the stored state still changes.
        if (this.rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.rowView = inflater.inflate(layoutRes, parent, false);

        }
        TextView name = (TextView) this.rowView.findViewById(R.id.item_service_name);

        CheckBox service_in_set = (CheckBox) this.rowView.findViewById(R.id.checkBox);

        service_in_set.setChecked(! checkedStates.get(position));
        // The new checkbox value is written back so the next getView for this position shows the
        // same state.
        checkedStates.set(position, service_in_set.isChecked());
        service_in_set.invalidate();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set on each bind, including the checkbox from
        // checkedStates.
        rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(layoutRes, parent, false);

        }

        //-------------для типа услуг--------------

        IService item =  getItem(position);

        TextView name =(TextView) rowView.findViewById(R.id.item_service_name);
        name.setText(item.getName());
        CheckBox service_in_set = (CheckBox) rowView.findViewById(R.id.checkBox);
        service_in_set.setChecked(checkedStates.get(position));

        TextView time = (TextView) rowView.findViewById(R.id.service_view_subtitle_time);

        float f = item.getDuration();
        String time_str=AppUtils.formatTime(f)+" ";
        time.setText(time_str);

        TextView cost = (TextView) rowView.findViewById(R.id.service_view_subtitle_cost);
        // With a discount, the discounted price is formatted and wrapped in the
        // action_service_price string; without one, the service's own price is shown.
        Discount discount = discounts.get(item.getServiceId());
        String text = null;
        if(discount == null) {
            text = AppUtils.formatPrice(context, item.getPrice(), item.getCurrencyName());
        } else {
            text = getContext().getString(R.string.action_service_price, AppUtils.formatPrice(context, discount.price, item.getCurrencyName()));
        }
        cost.setText(text);
        return rowView;
    }

    /**
     * получение списка отмеченных услуг
     * @return список
     */
    public List<IService> getCheckedServices() {
        List<IService> services = new ArrayList<>();
        // Walks every item by index, so the result keeps adapter order.
        for(int i=0; i<this.getCount(); i++) {
            if(checkedStates.get(i)) {
                services.add(this.getItem(i));
            }
        }
        return services;
    }
}
