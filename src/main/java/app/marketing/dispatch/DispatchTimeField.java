/*
 * Edits only a dispatch's send time: bind hooks a ViewClickHandler onto the time view and shows
 * the text, and an OK result for request 9231 replaces period and redraws it.
 */
package app.marketing.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import utils.AppUtils;

import app.click2.ViewClickHandler;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MarketingTemplates;

public final class DispatchTimeField extends DispatchBaseField {

    @Override
    public final void bind(Activity activity, View view, MarketingTemplates.TemplateSet templateSet, int dateIndex) {
        super.bind(activity, view, templateSet, dateIndex);
        timeView.setOnClickListener(new ViewClickHandler(this, activity, 2));

        refreshText();
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9231) {
                period = data.getParcelableExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD");

                refreshText();
            }
        }
    }

    /**
     * Builds the same text as the time part of DispatchDateField.refreshText, so a wording change
     * must go in both. With 0 days it uses the same-day string; otherwise sixth.after chooses the
     * after or before string.
     */
    public final void refreshText()
    {
        if (period.sixth.getDays() == 0) {
            timeView.setText(activity.getString(R.string.marketing_time_before_time_today_exact,
                    AppUtils.formatTime(period.fifth.value * 4)));
        } else {
            if (period.sixth.after) {
                // The day count is passed twice to getQuantityString: once to choose the plural
                // form and once as the format argument.
                timeView.setText(activity.getString(R.string.marketing_time_after_time, activity.getResources().
                                getQuantityString(R.plurals.days_plural, period.sixth.getDays(), period.sixth.getDays()),
                        AppUtils.formatTime(period.fifth.value * 4)));
            } else {
                timeView.setText(activity.getString(R.string.marketing_time_before_time, activity.getResources().
                            getQuantityString(R.plurals.days_plural, period.sixth.getDays(), period.sixth.getDays()),
                        AppUtils.formatTime(period.fifth.value * 4)));
            }
        }
    }

}
