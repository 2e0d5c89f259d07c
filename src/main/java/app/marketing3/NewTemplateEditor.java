/*
 * Validates and prepares a notice for a new template, and leaves sending to the inherited send.
 * validate first checks that the message parses as an SMS template, then that text, recipients and
 * channels are all present. prepareSet copies the form into templateSet with today's date as the
 * recurrence start and builds the notice name through AppUtils.formatNoticeName.
 */
package app.marketing3;

import app.marketing.dispatch.DispatchBaseField;
import app.marketing2.ChannelsEditor;
import app.marketing2.NotificationEditor;
import app.sms.SmsTemplateFormatter;

import utils.AppUtils;

import java.util.Date;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MarketingTemplate;

public final class NewTemplateEditor extends NotificationEditor {

    public NewTemplateEditor(DispatchBaseField dataSource, ChannelsEditor channelsEditor) {
        super(dataSource, channelsEditor);
    }

    @Override
    public final boolean validate() {
        // Formatting with the four placeholders set to empty strings makes a syntax error surface
        // as a TemplateException, whose message is shown as a toast; the formatted output is
        // thrown away.
        SmsTemplateFormatter formatter = new SmsTemplateFormatter();
        SmsTemplateFormatter.TemplateParams params = new SmsTemplateFormatter.TemplateParams();
        // Empty placeholder values, only the template syntax is checked
        params.put("master_name", "");
        params.put("client_name", "");
        params.put("name", "");
        params.put("link", "");
        try {
            formatter.format(activity, textInput.getText().toString(), params);
        } catch (SmsTemplateFormatter.TemplateException e) {
            AppUtils.showToast(activity, e.message);
            return false;
        }
        // Runs only after the syntax check passes. Empty text, a notice without contact_ids or no
        // selected channel all show the same empty-field toast.
        if (textInput.getText().toString().length() == 0 || getCurrentNotice().contact_ids.isEmpty() || this.channelsEditor.getSelectedChannels().isEmpty()) {
            AppUtils.showToastRes(activity, R.string.registration_toast_text_empty);
            return false;
        }
        return true;
    }

    @Override
    public final void prepareSet() {
        MarketingTemplate.Notice currentNotice = getCurrentNotice();
        currentNotice.template = this.textInput.getText().toString();
        currentNotice.durations.get(0).at = this.dataSource.period.fifth.toString();
        currentNotice.durations.get(0).interval = this.dataSource.period.sixth.toString();
        // The start is always the current date formatted by AppUtils.formatDate, not a date the
        // user picked.
        this.templateSet.date_event.recurrence.starts = AppUtils.formatDate(new Date());
        this.templateSet.restrictions = null;
        MarketingTemplate marketingTemplate = this.templateSet.date_event;
        Boolean bool = Boolean.TRUE;
        marketingTemplate.active = bool;
        this.templateSet.date_event.notices.get(this.noticeIndex).active = bool;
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
        // Unlike the other editors, the name comes from formatNoticeName, given the day count and
        // the unscaled fifth.value.
        getCurrentNotice().name = AppUtils.formatNoticeName(this.activity, this.dataSource.period.sixth.getDays(), this.dataSource.period.fifth.value);
    }
}
