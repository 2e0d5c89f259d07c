/*
 * Receives taps on dates the picker's filter rejects and does nothing with them.
 */
package holidays;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

public final class InvalidDateListener implements CalendarPickerView.OnInvalidDateSelectedListener {
    @Override
    public final void onInvalidDateSelected(Date date) {
    }
}
