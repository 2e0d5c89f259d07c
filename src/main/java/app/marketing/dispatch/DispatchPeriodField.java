/*
 * Edits a dispatch's repeat period: refreshText passes period's day count and fifth value to
 * AppUtils.formatPeriod, and an OK result for request 9230 replaces period and redraws it.
 */
package app.marketing.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import utils.AppUtils;

import app.click2.ActionClickListener;

import ru.dalvetix.model.MarketingTemplates;

public final class DispatchPeriodField extends DispatchBaseField {

    @Override
    public final void bind(Activity activity, View view, MarketingTemplates.TemplateSet templateSet, int dateIndex) {
        super.bind(activity, view, templateSet, dateIndex);
        timeView.setOnClickListener(new ActionClickListener(this, activity, 1));

        refreshText();
    }

    public final void refreshText()
    {
        timeView.setText(AppUtils.formatPeriod(activity, period.sixth.getDays(), period.fifth.value));
    };

    @Override
    public final void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Results with any other request code, such as 9231, are ignored here.
            if (requestCode == 9230) {
                period = data.getParcelableExtra("BeforeDaysSelectionActivity.EXTRA_PERIOD");

                refreshText();
            }
        }
    }
}
