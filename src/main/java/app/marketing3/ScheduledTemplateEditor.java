/*
 * Prepares a notice tied to a fixed calendar date supplied as text. prepareSet parses dateText as
 * yyyy-MM-dd, shifts it by the period's day offset and hour, and moves it a year on if that moment
 * has passed. It then copies the text, timing, name and channel choices into templateSet, with
 * dateText as the recurrence start. bind and send only call the base editor.
 */
package app.marketing3;

import android.app.Activity;
import android.view.View;

import app.marketing.dispatch.DispatchBaseField;
import app.marketing2.ChannelsEditor;
import app.marketing2.NotificationEditor;
import app.parcel.ParcelBundle;

import utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplates;

public final class ScheduledTemplateEditor extends NotificationEditor {
    /**
     * Expected in yyyy-MM-dd form; prepareSet both parses it and stores the string unchanged as
     * the recurrence start.
     */
    public String dateText;

    public ScheduledTemplateEditor(String dateText, DispatchBaseField dataSource, ChannelsEditor channelsEditor) {
        super(dataSource, channelsEditor);
        this.dateText = dateText;
    }

    @Override
    public final void bind(Activity activity, View view, MarketingTemplates.TemplateSet templateSet, int noticeIndex) {
        super.bind(activity, view, templateSet, noticeIndex);
    }

    @Override
    public final void prepareSet() {
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = simpleDateFormat.parse(this.dateText);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        // The shifted send date is computed here but not stored
        Calendar calendar = AppUtils.prepareCalendar(Calendar.getInstance());
        calendar.setTime(date);
        // Calendar fields 6, 11 and 1 are DAY_OF_YEAR, HOUR_OF_DAY and YEAR: the date moves by
        // getDayOffset() days and takes getHour() as its hour.
        calendar.add(6, this.dataSource.period.sixth.getDayOffset());
        calendar.set(11, this.dataSource.period.fifth.getHour());
        // A shifted moment earlier than now is pushed twelve months ahead. For example, a date
        // three days back with offset 0 lands in the past and so moves to the following year.
        if (calendar.getTime().compareTo(new Date()) < 0) {
            calendar.add(1, 1);
            calendar.getTime();
        }
        MarketingTemplate.Notice currentNotice = getCurrentNotice();
        currentNotice.template = this.textInput.getText().toString();
        currentNotice.durations.get(0).at = this.dataSource.period.fifth.toString();
        currentNotice.durations.get(0).interval = this.dataSource.period.sixth.toString();
        // The raw dateText string is stored without reformatting.
        this.templateSet.date_event.recurrence.starts = this.dateText;
        this.templateSet.restrictions = null;
        // Only the event is marked active here; the notice's own active flag keeps its previous
        // value.
        this.templateSet.date_event.active = Boolean.TRUE;
        ParcelBundle parcelBundle = this.dataSource.period;
        // Same naming as the date-event editor: zero days gives the exact-time string, otherwise
        // the after or before string with a pluralised day count, each given
        // formatTime(fifth.value * 4).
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
    public final void send() {
        super.send();
    }
}
