/*
 * Feeds a list of strings to a WheelPicker, each shown centred at 22sp in the simple text item
 * layout. bindView casts the row view to TextView, so that layout's root must be one, and a null
 * item shows as empty text.
 */
package app.registration.service;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.registration.view.WheelPicker;

public final class ServiceAvailabilityAdapter implements WheelPicker.ItemAdapter {

    public final List<String> items;

    public ServiceAvailabilityAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public final int getItemLayout() {
        return R.layout.list_item_simple_text;
    }

    @Override
    public final List<String> getItems() {
        return items;
    }

    @Override
    public final void bindView(View view, Object value) {
        String item = (String) value;
        TextView textView = (TextView) view;

        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        textView.setText(item == null ? "" : item);
    }
}
