/*
 * Edits a dispatch's send time and start date. bind hooks click handlers onto the time and date
 * views and shows both. onResult accepts a period for request 9231 or a picked date for request
 * 3726, stores it and calls refreshText, which renders the time from period and the date from
 * recurrence.starts.
 */
package app.marketing.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.clicks.ClickHandler;
import app.ui5.TemplateSetClickHandler;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.screens.consumption.MonthPicker;

public final class DispatchDateField extends DispatchBaseField {

    /**
     * Both formats use Locale.US, so the stored text does not follow the device locale. starts is
     * written with dateTimeFormat but read with dateFormat, which parses only the leading
     * yyyy-MM-dd part and ignores the rest.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz", Locale.US);

    public TextView dateView;

    @Override
    public final void bind(Activity activity, View view, MarketingTemplates.TemplateSet templateSet, int dateIndex) {
        super.bind(activity, view, templateSet, dateIndex);
        timeView.setOnClickListener(new ClickHandler(this, activity, 5));

        dateView = view.findViewById(R.id.dispatch_date);
        dateView.setOnClickListener(new TemplateSetClickHandler(this, templateSet, activity, 1));

        refreshText();
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled picker, leaves period and the start date
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9231) {
                period = data.getParcelableExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD");

                refreshText();
            }

            if (requestCode == 3726) {
                Date date = (Date)data.getSerializableExtra(MonthPicker.extraDate);
                templateSet.date_event.recurrence.starts = dateTimeFormat.format(date);
                refreshText();
            }
        }
    }

    public final void refreshText()
    {
        // Zero days picks the same-day text; otherwise sixth.after picks the after or before
        // string, with the day count in plural form, so 3 days before gives the before string with
        // the plural for 3.
        if (period.sixth.getDays() == 0) {
            timeView.setText(activity.getString(R.string.marketing_time_before_time_today_exact,
                    AppUtils.formatTime(period.fifth.value * 4)));
        } else {
            if (period.sixth.after) {
                timeView.setText(activity.getString(R.string.marketing_time_after_time, activity.getResources().
                                getQuantityString(R.plurals.days_plural, period.sixth.getDays(), period.sixth.getDays()),
                        AppUtils.formatTime(period.fifth.value * 4)));
            } else {
                timeView.setText(activity.getString(R.string.marketing_time_before_time, activity.getResources().
                                getQuantityString(R.plurals.days_plural, period.sixth.getDays(), period.sixth.getDays()),
                        AppUtils.formatTime(period.fifth.value * 4)));
            }
        }

        // A null start leaves the date view as it was, and a failed parse only prints the stack
        // trace.
        if (templateSet.date_event.recurrence.starts != null) {

            try {
                Date date = dateFormat.parse(templateSet.date_event.recurrence.starts);
                dateView.setText(AppUtils.formatDate(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }
}
