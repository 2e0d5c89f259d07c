/*
 * Item click handler of the service chooser: takes the adapter item at the clicked position,
 * returns it as a Parcelable under the services extra with RESULT_OK, and finishes the activity.
 * The item must be a Service that is also Parcelable, or a cast throws.
 */
package app.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import ru.dalvetix.model.Service;
import ru.dalvetix.screens.discount.ServiceChooserActivity;

/**
 * Возвращает выбранную услугу в результате экрана выбора.
 */
public final class ServiceClickListener implements AdapterView.OnItemClickListener {
    public final ServiceChooserActivity activity;

    public ServiceClickListener(ServiceChooserActivity activity) {
        this.activity = activity;
    }

    @Override public void onItemClick(AdapterView<?> adapterView,
                                      View childAt,
                                      int position,
                                      long id) {

        Service service = (Service) activity.adapter.getItem(position);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("services", (Parcelable) service);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }
}
