/*
 * Edits and saves one notice of a date-event marketing template. bind shows the name and
 * dispatch-date fields, and send runs validate and then prepareSet. prepareSet copies the message
 * text, timing, generated name and channel choices from the form and data source into the shared
 * templateSet. send then posts a new event or puts an existing one, depending on whether the event
 * already has an id. On a successful response the returned event replaces templateSet.date_event,
 * and the whole set goes back to the calling activity as JSON before that activity finishes.
 */
package app.marketing3;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.DateEventStoreCallback;
import app.marketing.dispatch.DispatchBaseField;
import app.marketing2.ChannelsEditor;
import app.marketing2.NotificationEditor;
import app.parcel.ParcelBundle;

import utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplates;

import selection.TemplateExtras;

public final class DateEventEditor extends NotificationEditor {
    public DateEventEditor(DispatchBaseField dataSource, ChannelsEditor channelsEditor) {
        super(dataSource, channelsEditor);
    }

    /**
     * After the base bind, makes the name and dispatch-date headers and inputs visible; the other
     * editors here leave them as the base bind sets them.
     */
    @Override
    public final void bind(Activity activity, View view, MarketingTemplates.TemplateSet templateSet, int noticeIndex) {
        super.bind(activity, view, templateSet, noticeIndex);
        this.nameHeader.setVisibility(View.VISIBLE);
        this.nameInput.setVisibility(View.VISIBLE);
        this.dispatchDateHeader.setVisibility(View.VISIBLE);
        this.dispatchDateView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void prepareSet() {
        // durations must already hold an entry at index 0, because only get(0) is written and an
        // empty list would throw.
        MarketingTemplate.Notice notice = getCurrentNotice();
        notice.template = this.textInput.getText().toString();
        notice.durations.get(0).at = this.dataSource.period.fifth.toString();
        notice.durations.get(0).interval = this.dataSource.period.sixth.toString();
        // Restrictions are cleared, and both the event and the edited notice are marked active
        // before upload.
        this.templateSet.restrictions = null;
        MarketingTemplate marketingTemplate = this.templateSet.date_event;
        Boolean bool = Boolean.TRUE;
        marketingTemplate.active = bool;
        this.templateSet.date_event.notices.get(this.noticeIndex).active = bool;
        ParcelBundle parcel = this.dataSource.period;
        // A zero day offset picks the exact-time wording; otherwise sixth.after picks the after or
        // before wording with a pluralised day count, and every variant passes fifth.value * 4 to
        // formatTime. For example, 2 days with after false selects marketing_time_before_time
        // filled with the days_plural text for 2.
        notice.name = parcel.sixth.getDays() == 0 ? this.activity.getString(R.string.marketing_time_before_time_exact, AppUtils.formatTime(parcel.fifth.value * 4)) : parcel.sixth.after ? this.activity.getString(R.string.marketing_time_after_time, this.activity.getResources().getQuantityString(R.plurals.days_plural, parcel.sixth.getDays(), Integer.valueOf(parcel.sixth.getDays())), AppUtils.formatTime(parcel.fifth.value * 4)) : this.activity.getString(R.string.marketing_time_before_time, this.activity.getResources().getQuantityString(R.plurals.days_plural, parcel.sixth.getDays(), Integer.valueOf(parcel.sixth.getDays())), AppUtils.formatTime(parcel.fifth.value * 4));
        this.templateSet.date_event.name = this.nameInput.getText().toString();
        // Keep known channels (enabled only if selected), then add newly selected ones
        MarketingTemplate.Channels channels = new MarketingTemplate.Channels();
        for (String channel : notice.channels.keySet()) {
            channels.put(channel, this.channelsEditor.getSelectedChannels().contains(channel) ? Boolean.TRUE : Boolean.FALSE);
        }
        // Deselected channels stay in the map as FALSE instead of being removed. For example, old
        // {sms:true, push:true} with {push, email} selected becomes {sms:false, push:true,
        // email:true}.
        for (String channel : this.channelsEditor.getSelectedChannels()) {
            if (!channels.keySet().contains(channel)) {
                channels.put(channel, Boolean.TRUE);
            }
        }
        notice.channels = channels;
    }

    @Override
    public final void send() {
        // A rejected form returns before prepareSet, so templateSet is not modified.
        if (!validate()) {
            return;
        }
        prepareSet();
        // A new event is created with only the edited notice
        if (TextUtils.isEmpty(this.templateSet.date_event.id)) {
            // prepareSet has already run, so the kept notice carries the edited values; other
            // notices are dropped only while the event has no id.
            MarketingTemplate.Notice notice = this.templateSet.date_event.notices.get(this.noticeIndex);
            this.templateSet.date_event.notices.clear();
            this.templateSet.date_event.notices.add(notice);
        }
        CustomerApi customerApi = CustomerApi.getInstance();
        MarketingTemplate marketingTemplate = this.templateSet.date_event;
        Callback callback = new Callback() {
            @Override
            public final void success(Object obj, Response response) {
                // The callback is handed to DateEventStoreCallback and receives a DateEvent;
                // save() is called on it, and it is wrapped back into a MarketingTemplate so the
                // caller gets the server's version serialised with the shared Gson.
                DateEvent dateEvent = (DateEvent) obj;
                dateEvent.save();
                Intent intent = new Intent();
                DateEventEditor.this.templateSet.date_event = new MarketingTemplate(dateEvent);
                intent.putExtra(TemplateExtras.EXTRA_TEMPLATE_SET, GsonCustomFactory.getGson().toJson(DateEventEditor.this.templateSet));
                // -1 is Activity.RESULT_OK.
                DateEventEditor.this.activity.setResult(-1, intent);
                DateEventEditor.this.activity.finish();
            }

            @Override
            public final void failure(RetrofitError retrofitError) {
            }
        };
        SalonsAPI api = ApiProvider.getApi();
        DateEventStoreCallback dateEventStoreCallback = new DateEventStoreCallback(callback);
        // With no id a new event is posted; with an id the same payload is put to that event. Both
        // calls use the same session key and callback.
        if (TextUtils.isEmpty(marketingTemplate.id)) {
            api.postDateEvent(new DateEvent(marketingTemplate), customerApi.getSessionKey(), dateEventStoreCallback);
        } else {
            api.putDateEvent(marketingTemplate.id, new DateEvent(marketingTemplate), customerApi.getSessionKey(), dateEventStoreCallback);
        }
    }

    @Override
    public final boolean validate() {
        // A date event needs a name and a recurrence start; if either is empty the empty-field
        // toast is shown and the base checks are skipped.
        if (this.nameInput.getText().toString().length() == 0 || TextUtils.isEmpty(this.templateSet.date_event.recurrence.starts)) {
            AppUtils.showToastRes(this.activity, R.string.registration_toast_text_empty);
            return false;
        }
        return super.validate();
    }
}
