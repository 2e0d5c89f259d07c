/*
 * Holds the timing data that the dispatch fields edit and show. bind reads two things into one
 * ParcelBundle kept in period: the template set's duration restrictions, and the first duration of
 * the notice at dateIndex. Subclasses call it first, render from period, and replace period with
 * the bundle a picker returns to onResult.
 */
package app.marketing.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import util.DurationValue;

import app.marketing2.BaseEditor;
import app.parcel.ParcelBundle;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MarketingTemplates;

public class DispatchBaseField extends BaseEditor {

    public ParcelBundle period;
    public TextView timeView;

    @Override
    public void bind(Activity activity, View view, MarketingTemplates.TemplateSet templateSet, int dateIndex) {
        super.bind(activity, view, templateSet, dateIndex);

        this.timeView = view.findViewById(R.id.dispatch_time);

        // first and second come from the interval restriction and third and fourth from the at
        // restriction, so each list needs at least two entries; sixth holds the notice's own
        // interval.
        ParcelBundle bundle = new ParcelBundle();
        bundle.first = new DurationValue(templateSet.restrictions.duration.interval.get(0));
        bundle.second = new DurationValue(templateSet.restrictions.duration.interval.get(1));

        bundle.third = new DurationValue(templateSet.restrictions.duration.at.get(0));
        bundle.fourth = new DurationValue(templateSet.restrictions.duration.at.get(1));

        bundle.sixth = new DurationValue(templateSet.date_event.notices.get(dateIndex).durations.get(0).interval);

        // A missing at becomes the zero duration "PT0S", so renderers can read period.fifth without a
        // null check.
        if (templateSet.date_event.notices.get(dateIndex).durations.get(0).at != null) {
            bundle.fifth = new DurationValue(templateSet.date_event.notices.get(dateIndex).durations.get(0).at);
        } else {
            bundle.fifth = new DurationValue("PT0S");
        }

        period = bundle;
    }

    // Each field overrides this with its own result handling.
    public void onResult(int requestCode, int resultCode, Intent data) {
        throw null;
    }
}
