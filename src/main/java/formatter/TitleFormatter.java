package formatter;

import app.calendar.CalendarDay;

/**
 * Gives the title of a calendar page from the page's first day.
 */
public interface TitleFormatter {
    CharSequence format(CalendarDay day);
}
