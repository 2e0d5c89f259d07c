package editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.marketing.dispatch.DispatchBaseField;
import app.marketing.dispatch.DispatchDateField;
import app.marketing.dispatch.DispatchPeriodField;
import app.marketing2.ChannelsEditor;
import app.marketing2.NotificationEditor;
import app.marketing3.DateEventEditor;
import app.marketing3.ScheduledTemplateEditor;
import app.marketing3.TemplateTimeEditor;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.screens.BaseOfflineActivity;
import selection.TemplateExtras;

/**
 * Edits one notice of a marketing template set: its text, when it is sent and through which
 * channels. The set comes as JSON under TemplateExtras.EXTRA_TEMPLATE_SET, the notice by index.
 * A custom event is edited with its name and start date; a holiday is sent relative to its fixed
 * date; birthdays and calendar events relative to the client's date. Save sends the set through
 * the editor, which returns it under the same extra and closes.
 */
public class NoticeEditor extends BaseOfflineActivity {
    public static final String EXTRA_NOTICE_INDEX = "NoticeEditor.EXTRA_NOTICE_INDEX";

    public MarketingTemplates.TemplateSet templateSet;
    public int noticeIndex;
    public DispatchBaseField dispatchField;
    public ChannelsEditor channelsEditor;
    public NotificationEditor editor;

    public static void startForResult(Activity activity, MarketingTemplates.TemplateSet set, int noticeIndex, int requestCode) {
        Intent intent = new Intent(activity, NoticeEditor.class);
        intent.putExtra(TemplateExtras.EXTRA_TEMPLATE_SET, GsonCustomFactory.getGson().toJson(set));
        intent.putExtra(EXTRA_NOTICE_INDEX, noticeIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_editor);
        templateSet = GsonCustomFactory.getGson().fromJson(getIntent().getStringExtra(TemplateExtras.EXTRA_TEMPLATE_SET),
                MarketingTemplates.TemplateSet.class);
        noticeIndex = getIntent().getIntExtra(EXTRA_NOTICE_INDEX, 0);

        channelsEditor = new ChannelsEditor();
        if ("custom".equals(templateSet.date_event.type)) {
            dispatchField = new DispatchDateField();
            editor = new DateEventEditor(dispatchField, channelsEditor);
        } else if (templateSet.date_event.isHoliday()) {
            dispatchField = new DispatchPeriodField();
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(templateSet.date_event.getDate());
            editor = new ScheduledTemplateEditor(date, dispatchField, channelsEditor);
        } else {
            dispatchField = new DispatchPeriodField();
            editor = new TemplateTimeEditor(dispatchField, channelsEditor);
        }

        View root = findViewById(R.id.notice_editor_root);
        dispatchField.bind(this, root, templateSet, noticeIndex);
        channelsEditor.bind(this, root, templateSet, noticeIndex);
        editor.bind(this, root, templateSet, noticeIndex);
        editor.textInput.setText(editor.getCurrentNotice().template);
        findViewById(R.id.notice_save).setOnClickListener(v -> editor.send());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchField.onResult(requestCode, resultCode, data);
    }
}
