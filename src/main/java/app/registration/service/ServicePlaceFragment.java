package app.registration.service;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.rejectreason.DispatchClickListener;
import ru.dalvetix.ui.ClickHandler;
import ru.dalvetix.client.R;

/**
 * Edit sheet of the places where the service is given: the salon, the customer's home and the
 * master's home. Each tick is applied to the service at once; saving closes with the result.
 */
public class ServicePlaceFragment extends ServiceEditFragment {
    public static final int DEFAULT_FLAG = 0;

    public boolean salon;
    public boolean customerHome;
    public boolean masterHome;
    public CheckBox salonBox;
    public CheckBox customerHomeBox;
    public CheckBox masterHomeBox;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        salonBox = (CheckBox) view.findViewById(R.id.place_salon);
        customerHomeBox = (CheckBox) view.findViewById(R.id.place_customer_home);
        masterHomeBox = (CheckBox) view.findViewById(R.id.place_master_home);
        salon = service.is_providing_at_salon;
        customerHome = service.is_providing_at_customer_home;
        masterHome = service.is_providing_at_master_home;
        refresh();
        // The flags follow the boxes before the click applies them to the service.
        CompoundButton.OnCheckedChangeListener flags = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton box, boolean checked) {
                salon = salonBox.isChecked();
                customerHome = customerHomeBox.isChecked();
                masterHome = masterHomeBox.isChecked();
            }
        };
        DispatchClickListener apply = new DispatchClickListener(this, 11);
        for (CheckBox box : new CheckBox[]{salonBox, customerHomeBox, masterHomeBox}) {
            box.setOnCheckedChangeListener(flags);
            box.setOnClickListener(apply);
        }
        view.findViewById(R.id.save).setOnClickListener(new ClickHandler(this, 5));
    }

    /** Shows the service's places on the boxes. */
    public final void refresh() {
        salonBox.setChecked(service.is_providing_at_salon);
        customerHomeBox.setChecked(service.is_providing_at_customer_home);
        masterHomeBox.setChecked(service.is_providing_at_master_home);
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_reg_edit_service_place;
    }
}
