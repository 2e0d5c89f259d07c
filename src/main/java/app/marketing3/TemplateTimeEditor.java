/*
 * Prepares a recurring time-based notice whose recurrence starts on the current day. prepareSet
 * copies the message text, the at and interval values of the data source's period, a generated
 * name and the channel choices into the shared templateSet. It also marks the event active and
 * clears restrictions. bind and send add nothing to the base editor.
 */
package app.marketing3;

import android.app.Activity;
import android.view.View;

import app.marketing.dispatch.DispatchBaseField;
import app.marketing2.ChannelsEditor;
import app.marketing2.NotificationEditor;
import app.parcel.ParcelBundle;

import utils.AppUtils;

import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplates;

public final class TemplateTimeEditor extends NotificationEditor {
    public TemplateTimeEditor(DispatchBaseField dataSource, ChannelsEditor channelsEditor) {
        super(dataSource, channelsEditor);
    }

    @Override
    public final void prepareSet() {
        MarketingTemplate.Notice currentNotice = getCurrentNotice();
        currentNotice.template = this.textInput.getText().toString();
        // at and interval are the toString of period.fifth and period.sixth, the same pair that
        // drives the name below.
        currentNotice.durations.get(0).at = this.dataSource.period.fifth.toString();
        currentNotice.durations.get(0).interval = this.dataSource.period.sixth.toString();
        // Uses the current date, so preparing the set again on a later day moves the start forward
        // to that day.
        this.templateSet.date_event.recurrence.starts = AppUtils.formatDate(new Date());
        this.templateSet.restrictions = null;
        // As in the scheduled editor, only the event is marked active, not the notice.
        this.templateSet.date_event.active = Boolean.TRUE;
        ParcelBundle parcelBundle = this.dataSource.period;
        // Zero days selects the exact-time wording; otherwise sixth.after picks after or before.
        // For example, 3 days with after true gives marketing_time_after_time with the days_plural
        // text for 3 and formatTime(fifth.value * 4).
        currentNotice.name = parcelBundle.sixth.getDays() == 0 ? this.activity.getString(R.string.marketing_time_before_time_exact, AppUtils.formatTime(parcelBundle.fifth.value * 4)) : parcelBundle.sixth.after ? this.activity.getString(R.string.marketing_time_after_time, this.activity.getResources().getQuantityString(R.plurals.days_plural, parcelBundle.sixth.getDays(), Integer.valueOf(parcelBundle.sixth.getDays())), AppUtils.formatTime(parcelBundle.fifth.value * 4)) : this.activity.getString(R.string.marketing_time_before_time, this.activity.getResources().getQuantityString(R.plurals.days_plural, parcelBundle.sixth.getDays(), Integer.valueOf(parcelBundle.sixth.getDays())), AppUtils.formatTime(parcelBundle.fifth.value * 4));
        // Keep known channels (enabled only if selected), then add newly selected ones
        MarketingTemplate.Channels channels = new MarketingTemplate.Channels();
        for (String channel : currentNotice.channels.keySet()) {
            channels.put(channel, this.channelsEditor.getSelectedChannels().contains(channel) ? Boolean.TRUE : Boolean.FALSE);
        }
        for (String channel : this.channelsEditor.getSelectedChannels()) {
            if (!channels.keySet().contains(channel)) {
                channels.put(channel, Boolean.TRUE);
            }
        }
        currentNotice.channels = channels;
    }

    @Override
    public final void bind(Activity activity, View view, MarketingTemplates.TemplateSet templateSet, int noticeIndex) {
        super.bind(activity, view, templateSet, noticeIndex);
    }

    @Override
    public final void send() {
        super.send();
    }
}
