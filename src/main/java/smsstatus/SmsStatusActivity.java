/*
 * Shows whether the companion SMS app is installed and up to date, whether it can be bound, and a
 * default-handler row filled by a deferred step, all read from AppServiceManager. The three rows
 * share one ClickHandler of kind 0 that starts store, permission or access requests. Each result
 * returns here, refreshes the rows, and closes the screen with RESULT_OK once the service is
 * started, bound and ready. Callers open it through start and read that result.
 */
package smsstatus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ActivityTaskRunner;
import androidx.activity.ScreenTask;

import callbacks.ReminderRunnable;

import app.service.AppServiceManager;

import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.BaseOfflineActivity;

public final class SmsStatusActivity extends BaseOfflineActivity {
    public TextView statusView;
    public LinearLayout statusLayout;
    public TextView statusTextView;

    public TextView permissionView;
    public LinearLayout permissionLayout;
    public TextView permissionTextView;
    public TextView defaultHandlerView;
    public LinearLayout defaultLayout;
    public TextView defaultHandlerTextView;
    public ClickHandler clickListener=new ClickHandler(this, 0);


    /**
     * Only when the service is started and bound, queues a screen task to run once the connection
     * is up; otherwise nothing is queued.
     */
    public final void waitForAutomatorService() {
        if (AppServiceManager.instance.isStarted() && AppServiceManager.instance.tryBind(this)) {
            AppServiceManager.instance.runWhenBound(new ScreenTask(this, 10));
        }
    }

    public final void refreshStatus() {
        // The permission and default-handler labels stay disabled until the service is started.
        permissionTextView.setEnabled(AppServiceManager.instance.isStarted());
        defaultHandlerTextView.setEnabled(AppServiceManager.instance.isStarted());
        AppServiceManager manager = AppServiceManager.instance;
        Objects.requireNonNull(manager);
        // the SMS app counts as installed if the package manager knows it
        boolean installed = false;
        try {
            manager.context.getPackageManager().getPackageInfo("ru.dalvetix.moiprofisms", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (!installed) {
            statusView.setText(R.string.sms_app_status_application_not_installed);
            statusView.setTextColor(getResources().getColor(R.color.event_bg_red));
        } else if (!AppServiceManager.instance.isOutdated()) {
            statusView.setText(R.string.sms_app_status_application_installed);
            statusView.setTextColor(Color.BLACK);
        } else {
            statusView.setText(R.string.sms_app_status_application_outdate);
            statusView.setTextColor(getResources().getColor(R.color.event_bg_red));
        }

        // The permission row shows whether binding succeeds.
        if (!AppServiceManager.instance.tryBind(this)) {
            permissionView.setText(R.string.sms_app_status_permission_unavailable);
            permissionView.setTextColor(getResources().getColor(R.color.event_bg_red));
        } else {
            permissionView.setText(R.string.sms_app_status_permission_available);
            permissionView.setTextColor(Color.BLACK);
        }

        // The third step runs after the bind when one is possible, or at once otherwise, so it
        // never waits on a service that is not started.
        ActivityTaskRunner step3 = new ActivityTaskRunner(this, 9);
        if (AppServiceManager.instance.isStarted() && AppServiceManager.instance.tryBind(this)) {
            AppServiceManager.instance.runWhenBound(step3);
        } else {
            step3.run();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returned request refreshes the rows first; the screen then closes with RESULT_OK
        // only when all three checks pass, else it waits on the service.
        refreshStatus();
        if (AppServiceManager.instance.isStarted() && AppServiceManager.instance.tryBind(this) &&
                AppServiceManager.instance.isReady()) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            waitForAutomatorService();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppServiceManager manager = AppServiceManager.instance;
        ReminderRunnable onGranted = new ReminderRunnable(this, 5);
        Objects.requireNonNull(manager);
        // Only the first result of the 4347 request is checked before the follow-up runs.
        if (requestCode == 4347 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
        }
    }

    /**
     * Opens this screen for a result under the caller's request code, for example 3271 from
     * channel selection.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SmsStatusActivity.class), requestCode);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_status);

        setupActionBar(getString(R.string.alert_dialog_send_sms_title));

        statusTextView = (TextView) findView(R.id.status_text);
        statusView = (TextView) findView(R.id.status);
        permissionTextView = (TextView) findView(R.id.permission_text);
        permissionView = (TextView) findView(R.id.permission);
        defaultHandlerTextView = (TextView) findView(R.id.default_handler_text);
        defaultHandlerView = (TextView) findView(R.id.default_handler);

        statusLayout = (LinearLayout) findView(R.id.status_layout);
        permissionLayout = (LinearLayout) findView(R.id.permission_layout);
        defaultLayout = (LinearLayout) findView(R.id.default_layout);

        // One listener serves all three rows and tells them apart by view id.
        statusLayout.setOnClickListener(this.clickListener);
        permissionLayout.setOnClickListener(clickListener);
        defaultLayout.setOnClickListener(clickListener);

        // Runs after every view is assigned, because refreshStatus writes to them.
        refreshStatus();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen; the item is still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
