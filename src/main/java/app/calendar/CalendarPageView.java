/*
 * Holds the display state a calendar adapter pushes onto one page, for a subclass to lay out and
 * draw. Each setter stores its value and then asks for a redraw with invalidate. The day padding
 * asks for a new layout instead, and the selection flag asks for neither. The formatter setters
 * fall back to their defaults on null.
 */
package app.calendar;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import formatter.DayFormatter;
import formatter.WeekDayFormatter;

/**
 * One page of a calendar pager (a month or a week). It keeps what the adapter sets on it, for the
 * subclass that lays out and draws the page; each change redraws the page.
 */
public abstract class CalendarPageView extends ViewGroup {

    /**
     * Owned by the page: setSelectedDates copies the given days into it, so the caller's
     * collection is never kept.
     */
    protected final List<CalendarDay> selectedDates = new ArrayList<>();
    protected CalendarDay minimumDate;
    protected CalendarDay maximumDate;
    protected boolean selectionEnabled = true;
    protected WeekDayFormatter weekDayFormatter = WeekDayFormatter.DEFAULT;
    protected DayFormatter dayFormatter = DayFormatter.DEFAULT;
    protected int bottomTopDayPadding;
    protected int dateTextAppearance;
    protected int weekDayTextAppearance;
    protected int showOtherDates;

    public CalendarPageView(final Context context) {
        super(context);
    }

    /**
     * A null collection simply empties the selection.
     */
    public void setSelectedDates(final Collection<CalendarDay> dates) {
        selectedDates.clear();
        if (dates != null) {
            selectedDates.addAll(dates);
        }
        invalidate();
    }

    public void setMinimumDate(final CalendarDay minimumDate) {
        this.minimumDate = minimumDate;
        invalidate();
    }

    public void setMaximumDate(final CalendarDay maximumDate) {
        this.maximumDate = maximumDate;
        invalidate();
    }

    public void setSelectionEnabled(final boolean selectionEnabled) {
        // Unlike the other setters, this neither invalidates nor requests layout, so nothing is
        // redrawn for the change itself.
        this.selectionEnabled = selectionEnabled;
    }

    public void setWeekDayFormatter(final WeekDayFormatter weekDayFormatter) {
        // Null brings back the default, so this setter never leaves the field null.
        this.weekDayFormatter = weekDayFormatter == null ? WeekDayFormatter.DEFAULT : weekDayFormatter;
        invalidate();
    }

    public void setDayFormatter(final DayFormatter dayFormatter) {
        this.dayFormatter = dayFormatter == null ? DayFormatter.DEFAULT : dayFormatter;
        invalidate();
    }

    public void setBottomTopDayPadding(final int padding) {
        this.bottomTopDayPadding = padding;
        // Padding changes how tall the day cells measure, so a layout pass is requested rather
        // than only a redraw.
        requestLayout();
    }

    public void setDateTextAppearance(final int resId) {
        this.dateTextAppearance = resId;
        invalidate();
    }

    public void setWeekDayTextAppearance(final int resId) {
        this.weekDayTextAppearance = resId;
        invalidate();
    }

    public void setShowOtherDates(final int showOtherDates) {
        this.showOtherDates = showOtherDates;
        invalidate();
    }
}
