/*
 * Calendar listener for invalid date picks that ignores every such pick.
 */
package holidays;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

public final class NoOpInvalidDateListener implements CalendarPickerView.OnInvalidDateSelectedListener {
    @Override
    public final void onInvalidDateSelected(Date date) {
    }
}
