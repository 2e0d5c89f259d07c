package app.employee.selection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import report.ui.ReportPeriod;

/**
 * The report period selector shared by the dashboard reports. The period itself is static, so
 * every report shows the same one. A tap on the bound title opens DateFilterActivity and a long
 * tap returns to the period picked before.
 */
public abstract class ServiceState {

    public static final int REQUEST_PERIOD = 22545;

    public static ReportPeriod current;

    public static final Companion Companion = new Companion();

    public final int titleRes;
    public final Fragment host;
    public TextView title;

    /** Periods replaced by picks, latest first. Null while there are none. */
    public List<ReportPeriod> history;
    /** When false, picks are not recorded in history. */
    public boolean canGoBack = true;
    /** Run after onPeriodChanged whenever the period changes here. */
    public Runnable onChanged;

    public ServiceState(int titleRes, Fragment host) {
        this.titleRes = titleRes;
        this.host = host;
        // The first selector created decides the starting period for all reports.
        if (current == null) current = createPeriod();
    }

    public ServiceState(Fragment host) {
        this(0, host);
    }

    public abstract ReportPeriod createPeriod();

    public abstract void onPeriodChanged();

    public final void bindTitle(TextView title) {
        this.title = title;
        title.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), DateFilterActivity.class);
                intent.putExtra(DateFilterActivity.intervalExtra, current);
                host.startActivityForResult(intent, REQUEST_PERIOD);
            }
        });
        title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                if (!canGoBack || history == null || history.isEmpty()) return false;
                change(history.remove(0));
                return true;
            }
        });
        prepare();
    }

    /** Shows the current period in the title, e.g. "Доходы: 01.03.2024 - 31.03.2024". */
    public final void prepare() {
        if (title == null) return;
        title.setText(titleRes != 0
                ? title.getContext().getString(titleRes) + ": " + current
                : current.toString());
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PERIOD || resultCode != Activity.RESULT_OK || data == null) return;
        ReportPeriod picked = DateFilterActivity.rangeFromIntent(data);
        if (picked == null || picked.equals(current)) return;
        if (canGoBack) {
            if (history == null) history = new ArrayList<>();
            history.add(0, current);
        }
        change(picked);
    }

    private void change(ReportPeriod period) {
        current = period;
        prepare();
        onPeriodChanged();
        if (onChanged != null) onChanged.run();
    }

    /** Ranges of the current period, as fresh calendars callers may move. */
    public static final class Companion {

        public Calendar getStartCal() {
            return current.getStart();
        }

        public Calendar getEndCal() {
            return current.getEnd();
        }

        /** Each day of the current period at its start, first to last inclusive. */
        public List<Date> getDays() {
            List<Date> days = new ArrayList<>();
            Calendar day = getStartCal();
            Calendar end = getEndCal();
            while (!day.after(end)) {
                days.add(day.getTime());
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
            return days;
        }
    }
}
