package daydraw;

import android.graphics.Canvas;

import app.calendar.DateView;

/**
 * Draws the day cells of the month calendar; start and end frame each pass over the cells.
 */
public interface DayDrawDelegate {
    void onDayDrawStart(int index);

    void drawDay(Canvas canvas, DayDrawData dayDrawData, DateView dayView);

    void onDayDrawEnd(int index);
}
