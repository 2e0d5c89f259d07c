/*
 * Shows marketing notice templates as a list with one row for each notice of each template, and
 * reloads that list whenever a started screen returns an OK result. loadTemplates first renders
 * whatever EventRepository already holds, then asks the server for templates and renders from the
 * repository again when that call succeeds. A tap on a row fetches default templates and hands the
 * tapped view and the result to FeatureGate. Only when the activity is finishing does onDestroy
 * push template and settings snapshots through the DateEventSynchronizer created in onCreate.
 */
package app.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.DeferredTaskRunner;

import config.AppConfig;
import app.api.callbacks.CustomerApi;
import app.core2.AppContextHolder;
import app.customerhome.ViewUpdateTask;
import repository.EventRepository;
import app.paywall.control.FeatureGate;
import app.sync.DateEventSynchronizer;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingTemplate;
import ru.dalvetix.model.MarketingTemplatePagination;
import ru.dalvetix.model.MarketingTemplates;
import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * for display list of notifications
 */
public final class MarketingToolsActivity extends BaseOfflineActivity {

    /** What opens the notice list for the templates that TemplatesCallback receives. */
    public interface Host {
        /**
         * The only implementation in this class is the lambda in onCreate, which returns this
         * activity.
         */
        androidx.activity.ComponentActivity getActivity();
    }

    /**
     * Rows are inserted at this index, so each new row goes on top and the list shows entries in
     * reverse build order: entries A, B, C appear as C, B, A.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Emptied and filled again on every renderTemplates call.
     */
    public LinearLayout templateList;
    public View addNotificationButton;
    /**
     * Created at the end of onCreate and used by onDestroy.
     */
    public DateEventSynchronizer tracker;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar(getString(R.string.marketing_title));

        setContentView(R.layout.activity_marketing);

        templateList = (LinearLayout) findView(R.id.sms_template_list);
        addNotificationButton = findView(R.id.add_notification);
        addNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button runs a DeferredTaskRunner with code 21 under the
                // "marketing_tools" permission key.
                runWithPermission("marketing_tools", new DeferredTaskRunner((Host) () -> MarketingToolsActivity.this, 21));
            }
        });
        loadTemplates();

        TextView aboutPro = (TextView) findViewById(R.id.about_pro);
        SpannableString text = new SpannableString(getString(R.string.profile_pro_version));
        // The span runs from 0 to the full length, so the whole label is one link that opens the
        // pro-version screen.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                AppUtils.showProVersion(MarketingToolsActivity.this);
            }
        }, 0, text.length(), 0);
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), 0, text.length(), 0);
        aboutPro.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        aboutPro.setMovementMethod(LinkMovementMethod.getInstance());
        aboutPro.setTextColor(getResources().getColor(R.color.main_green));
        aboutPro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        tracker = new DateEventSynchronizer();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // isFinishing is false when the activity is only recreated, so the sync and context attach
        // run only when the screen is really closing.
        if (isFinishing()) {
            tracker.syncMarketingTemplates(EventRepository.getTemplateSnapshot(),
                    EventRepository.getSettingsSnapshot(GlobalData.getInstance().getSettings()));
            AppContextHolder.instance.attachContext(this);
        }

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the list in two passes: it flattens every template into one NoticeEntry per notice,
     * then inflates a row for each entry. The row title is the template name followed by the
     * notice name in parentheses. If only one of the two names is non-empty, the title is that
     * name alone, and if both are empty it is blank. For example, "Reminder" with notice "24h"
     * gives "Reminder (24h)". Every row shares the same click listener and carries its entry as
     * the view tag.
     */
    public final void renderTemplates(List<MarketingTemplate> templates, View.OnClickListener clickListener) {
        final StringBuilder builder = new StringBuilder();
        templateList.removeAllViews();

        final ArrayList<NoticeEntry> entries = new ArrayList<>();
        for (MarketingTemplate template : templates) {
            for (int i = 0; i < template.notices.size(); i++) {
                final NoticeEntry entry = new NoticeEntry(template, i);
                entries.add(entry);
            }
        }
        for (NoticeEntry entry : entries) {
            final View view = LayoutInflater.from(this).inflate(R.layout.list_item_sms_notification, templateList, false);
            // One builder is reused for all rows, so it must be cleared before each title is
            // built.
            builder.setLength(0);
            if (!TextUtils.isEmpty(entry.template.name)) {
                builder.append(entry.template.name);
            }
            if (!TextUtils.isEmpty(entry.template.notices.get(entry.noticeIndex).name)) {
                if (builder.length() > 0) {
                    builder.append(" (").append(entry.template.notices.get(entry.noticeIndex).name).append(')');
                } else {
                    builder.append(entry.template.notices.get(entry.noticeIndex).name);
                }
            }
            final TextView titleView = (TextView) view.findViewById(R.id.notification_name);
            titleView.setText(builder.toString());
            // The click listener reads this tag to know which notice the row stands for.
            view.setTag(entry);
            view.setOnClickListener(clickListener);
            templateList.addView(view, DEFAULT_INDEX);
        }
    }

    /**
     * A single listener serves both renders. The cached list appears at once, and after a
     * successful fetch the list is redrawn from EventRepository rather than from the response
     * object. If the fetch fails, the cached rows stay as they are.
     */
    public final void loadTemplates() {
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each tap requests the default templates. On success, a ViewUpdateTask built from
                // the tapped view, the result and the value 1 is passed to FeatureGate under
                // "marketing_tools". On failure nothing happens.
                CustomerApi.getInstance().getMarketingDefaultTemplates(new Callback<MarketingTemplates>() {
                    @Override
                    public void success(MarketingTemplates marketingTemplates, Response response) {

                        final ViewUpdateTask action = new ViewUpdateTask(
                                MarketingToolsActivity.this, view, marketingTemplates, 1);
                        FeatureGate.checkFeature(MarketingToolsActivity.this, "marketing_tools", action, null);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }
        };
        renderTemplates(EventRepository.getTemplates(), listener);

        CustomerApi.getInstance().getMarketingTemplates(true, new Callback<MarketingTemplatePagination>() {
            @Override
            public void success(MarketingTemplatePagination marketingTemplatePagination, Response response) {
                renderTemplates(EventRepository.getTemplates(), listener);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results count here. Request code 8482 additionally tracks an analytics event,
        // and every OK result reloads the templates.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8482) {
                AppConfig.AnalyticsEvents.ActivationRetargeting.track();
            }
            loadTemplates();
        }
    }

    /**
     * Pairs a template with an index into its notices list, so a row can tell which notice it
     * shows.
     */
    public static final class NoticeEntry {
        public MarketingTemplate template;
        public int noticeIndex;

        public NoticeEntry(MarketingTemplate template, int noticeIndex) {
            this.template = template;
            this.noticeIndex = noticeIndex;
        }
    }
}
