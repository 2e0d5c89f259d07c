/*
 * Calendar picker filter that lets every date be selected, whatever its value.
 */
package holidays;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

public final class AllDatesSelectableFilter implements CalendarPickerView.DateSelectableFilter {
    @Override
    public final boolean isDateSelectable(Date date) {
        return true;
    }
}
