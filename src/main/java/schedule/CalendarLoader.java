package schedule;

import android.app.Activity;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.util.Date;
import java.util.List;

import app.screens.AbstractCalendarLoader;
import app.screens.DayoffDecorator;
import common.DayKey;
import ru.dalvetix.model.Dayoffs;

/**
 * Holiday editor's loader: the master's days off are the picked days of the picker.
 */
public final class CalendarLoader extends AbstractCalendarLoader<Dayoffs> {

    public CalendarLoader(Activity activity, CalendarPickerView picker) {
        super(activity, picker);
    }

    /** Asks for the days off of each month on screen that is neither loaded nor loading. */
    public void refresh() {
        DayoffDecorator.loadVisibleMonths(this);
    }

    /** Forgets the months loaded, and asks for the days off of those on screen again. */
    public void reload() {
        availableDates.clear();
        refresh();
    }

    @Override
    public void onDataLoaded(Dayoffs data) {
        for (List<List<MonthCellDescriptor>> month : picker.getRawCells()) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor cell : week) {
                    if (cell.isCurrentMonth && !cell.isSelected && data.isDayOff(cell.date)) {
                        picker.selectDate(cell.date);
                    }
                }
            }
        }
    }

    /** Shows the day as a day off or as a working day. */
    @Override
    public void onDateSelected(Date date, boolean dayoff) {
        DayKey day = new DayKey(date);
        for (List<List<MonthCellDescriptor>> month : picker.getRawCells()) {
            for (List<MonthCellDescriptor> week : month) {
                for (MonthCellDescriptor cell : week) {
                    if (cell.isCurrentMonth && cell.isSelected != dayoff && day.equals(new DayKey(cell.date))) {
                        picker.selectDate(cell.date);
                    }
                }
            }
        }
    }
}
