/*
 * Edits one notice of a marketing template and saves the whole template set. bind finds the text,
 * name and date views, and prefills the name only for a template that has an id. send validates,
 * calls prepareSet, and cuts a template without an id down to the edited notice. It then saves the
 * set through CustomerApi. On success it returns the saved set as JSON to the calling activity and
 * closes it. The channel check needs a ChannelsEditor bound to the same notice.
 */
package app.marketing2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.callbacks.CustomerApi;
import app.marketing.dispatch.DispatchBaseField;
import app.sms.SmsTemplateFormatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplates;

import selection.TemplateExtras;

import utils.AppUtils;

public class NotificationEditor extends BaseEditor {

    public DispatchBaseField dataSource;

    public EditText textInput;
    public EditText nameInput;

    public TextView nameHeader;
    public TextView dispatchDateHeader;
    public TextView dispatchDateView;

    public ChannelsEditor channelsEditor;

    /**
     * Syntax is checked first by formatting the text with empty client_name, name and link values,
     * and a TemplateException shows its message. The method then requires non-empty text, at least
     * one contact id on the current notice and at least one selected channel. Any miss shows one
     * shared toast and returns false.
     */
    public boolean validate() {
        SmsTemplateFormatter smsTemplateFormatter = new SmsTemplateFormatter();
        SmsTemplateFormatter.TemplateParams templateParams = new SmsTemplateFormatter.TemplateParams();
        templateParams.put("client_name", "");
        templateParams.put("name", "");
        templateParams.put("link", "");

        try {
            smsTemplateFormatter.format(activity, textInput.getText().toString(), templateParams);
        } catch (SmsTemplateFormatter.TemplateException ex) {
            AppUtils.showError(activity, ex.message);
            return false;
        }

        if (textInput.getText().toString().length() == 0 ||
                getCurrentNotice().contact_ids.isEmpty() ||
                channelsEditor.getSelectedChannels().isEmpty()) {
            AppUtils.showToast(activity, R.string.registration_toast_text_empty);
            return false;
        }
        return true;
    }

    public void prepareSet() {
        throw null;
    }

    public NotificationEditor(DispatchBaseField dispatchBaseField, ChannelsEditor channelsEditor) {
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz", Locale.US);

        this.dataSource = dispatchBaseField;
        this.channelsEditor = channelsEditor;
    }

    @Override
    public void bind(Activity activity, View view, MarketingTemplates.TemplateSet templateSet, int noticeIndex) {
        super.bind(activity, view, templateSet, noticeIndex);

        textInput = (EditText) view.findViewById(R.id.notification_text);
        nameInput = (EditText) view.findViewById(R.id.notification_name);
        nameHeader = (TextView) view.findViewById(R.id.notification_name_header);

        // The name is prefilled only when both the name and the id are non-empty.
        if (!TextUtils.isEmpty(templateSet.date_event.name) && !TextUtils.isEmpty(templateSet.date_event.id)) {
            nameInput.setText(templateSet.date_event.name);
        }

        dispatchDateView = (TextView) view.findViewById(R.id.dispatch_date);
        dispatchDateHeader = (TextView) view.findViewById(R.id.dispatch_date_header);
    }

    public final MarketingTemplate.Notice getCurrentNotice() {
        // Throws IndexOutOfBoundsException when noticeIndex is outside the notices list.
        return templateSet.date_event.notices.get(noticeIndex);
    }

    public void send() {
        if (!validate()) {
            return;
        }

        prepareSet();

        // A new template keeps only the notice being edited
        if (TextUtils.isEmpty(templateSet.date_event.id)) {
            // Taken before clear() so the edited notice survives; for example, notices [a,b,c]
            // with index 1 become [b].
            MarketingTemplate.Notice notice = templateSet.date_event.notices.get(noticeIndex);
            templateSet.date_event.notices.clear();
            templateSet.date_event.notices.add(notice);
        }

        // Asynchronous save. On success the result code -1 (Activity.RESULT_OK) and the template
        // JSON under EXTRA_TEMPLATE_SET go back to the caller.
        CustomerApi.getInstance().saveMarketingTemplate(this.templateSet, new Callback<MarketingTemplates.TemplateSet>() {
            public final void success(MarketingTemplates.TemplateSet template, Response response) {
                MarketingTemplates.TemplateSet templateSet = template;
                Intent intent = new Intent();
                intent.putExtra(TemplateExtras.EXTRA_TEMPLATE_SET, GsonCustomFactory.getGson().toJson(templateSet));
                activity.setResult(-1, intent);
                activity.finish();
            }

            public final void failure(RetrofitError error) {
            }
        });
    }
}
