/*
 * Turns the picked label index into a year and writes it into the shared Calendar. It then returns
 * a ReportPeriod built from that Calendar to YearFilterActivity and closes the screen.
 */
package app.employee.selection;

import android.content.Intent;
import android.view.View;

import support.SearchTextState;

import report.ui.ReportPeriod;

import java.util.ArrayList;
import java.util.Calendar;

public final class YearSaveListener implements View.OnClickListener {

    public final Calendar calendar;
    public final ArrayList labels;
    public final SearchTextState indexHolder;
    public final YearFilterActivity yearScreen;

    public YearSaveListener(Calendar calendar, ArrayList labels, SearchTextState indexHolder, YearFilterActivity yearScreen) {
        this.calendar = calendar;
        this.labels = labels;
        this.indexHolder = indexHolder;
        this.yearScreen = yearScreen;
    }

    @Override
    public final void onClick(View view) {
        Calendar calendar = this.calendar;
        ArrayList labels = this.labels;

        SearchTextState indexHolder = this.indexHolder;
        YearFilterActivity yearScreen = this.yearScreen;
        Intent intent = new Intent();
        // labels run from the current year down to 2015
        calendar.set(Calendar.YEAR, (labels.size() - indexHolder.value + 2015) - 1);
        ReportPeriod period = new ReportPeriod(3, calendar);
        intent.putExtra(YearFilterActivity.intervalExtra, period);
        // -1 is the value of Activity.RESULT_OK.
        yearScreen.setResult(-1, intent);
        yearScreen.onBackPressed();
    }
}
