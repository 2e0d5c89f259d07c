/*
 * Single click listener shared by several screens. kind selects which screen target is and what
 * the click does: switching report panels, loading the stock report, opening settings screens,
 * dismissing dialogs, or saving and picking masters for a day schedule. target is cast to the
 * class each kind expects, so a mismatched pair throws ClassCastException on the first click.
 */
package report.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import utils.AppUtils;

import java.util.Objects;

import app.kotlin.ViewUtils;

import app.settings.SettingsFragment;
import app.schedule.ScheduleSettingsActivity;
import app.ordering.OnlineOrderingActivity;
import app.ordering.WheelSelectorDialogFragment;
import app.dashboard.stock.StockReportFragment;
import app.dialog2.DayScheduleActivity;
import app.dialog2.MasterSelectionHandler;
import app.dialog2.IntervalPickerDialog;
import app.SalonApp;

import config.AppConfig;
import tasks.HandlerTasks;

import reports.ReportsActivity;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;
import ru.dalvetix.screens.SettingsOfflineModeActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.eldenex.screens.reports.filter.DBEmployeeSelectionActivity;
import keys.KeyBuilder;

public final class ClickHandler implements View.OnClickListener {

    public final Object target;
    public final int kind;

    /**
     * kind 0 is the report switch, 1 the stock report, 2 settings, 3 the wheel selector, 4 the day
     * schedule; any other value means an interval picker dialog.
     */
    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            // The clicked view must be one of the fragment's two switch images; selectSwitch
            // ignores a click on the one already selected.
            case 0:
                int i;
                i = ReportSwitchFragment.DEFAULT_MODE;
                ((ReportSwitchFragment) target).selectSwitch((ImageView) view);
                break;
            case 1:
                i = StockReportFragment.DEFAULT_VALUE;
                StockReportFragment stockReportFragment = (StockReportFragment) target;
                // One branch reloads the stock report, while the other only shows the
                // only_online_mode toast.
                if (stockReportFragment.isOffline()) {
                    stockReportFragment.loadReport();
                    break;
                } else {
                    AppUtils.showToast(stockReportFragment.getActivity(), R.string.only_online_mode);
                    break;
                }
            case 2:
                i = SettingsFragment.DEFAULT_VALUE;
                SettingsFragment settingsFragment = (SettingsFragment) target;
                // The checks below are separate ifs, not else-ifs, so every card that matches the
                // view launches its screen; matching uses ViewUtils.areEqual against the binding's
                // cards.
                if (ViewUtils.areEqual(view, settingsFragment.getBinding().scheduleCard)) {
                    final FragmentActivity hostActivity = settingsFragment.getActivity();
                    // Skipped when the fragment has no activity.
                    if (hostActivity != null) {
                        final ScheduleSettingsActivity.Companion companion = ScheduleSettingsActivity.companion;
                        KeyBuilder.startActivity(hostActivity, ScheduleSettingsActivity.class);
                    }
                }
                if (ViewUtils.areEqual(view, settingsFragment.getBinding().onlineCard)) {
                    final OnlineOrderingActivity.Companion companion = OnlineOrderingActivity.Companion;
                    if (settingsFragment.getActivity() != null)
                        settingsFragment.startActivity(new Intent(settingsFragment.getActivity(), OnlineOrderingActivity.class));
                }
                if (ViewUtils.areEqual(view, settingsFragment.getBinding().reminderCard)) {
                    final ReportsActivity.Companion companion = ReportsActivity.Companion;
                    final FragmentActivity hostActivity = settingsFragment.getActivity();
                    if (hostActivity != null)
                        settingsFragment.startActivity(new Intent(hostActivity, ReportsActivity.class));
                }
                if (ViewUtils.areEqual(view, settingsFragment.getBinding().syncCard)) {
                    final FragmentActivity hostActivity = settingsFragment.getActivity();
                    i = GoogleCalendarSyncActivity.UNSET;
                    KeyBuilder.startActivity(hostActivity, GoogleCalendarSyncActivity.class);
                }
                if (ViewUtils.areEqual(view, settingsFragment.getBinding().offlineCard)) {
                    final FragmentActivity hostActivity = settingsFragment.getActivity();
                    i = SettingsOfflineModeActivity.DEFAULT_VALUE;
                    KeyBuilder.startActivity(hostActivity, SettingsOfflineModeActivity.class);
                }
                if (ViewUtils.areEqual(view, settingsFragment.getBinding().personalPageCard)) {
                    // Throws NullPointerException right away if AppConfig.instance has not been
                    // created.
                    Objects.requireNonNull(AppConfig.instance);
                    // KeyBuilder appends the session key to the query, and the page opens in
                    // WebViewActivity through the url_extra extra.
                    final String url = KeyBuilder.appendSessionKey(new StringBuilder().append("https://service.example/masters/me?session_key="));
                    final Intent intent = new Intent(settingsFragment.getActivity(), WebViewActivity.class);
                    intent.putExtra("url_extra", url);
                    settingsFragment.startActivity(intent);
                }
                break;
            case 3:
                i = WheelSelectorDialogFragment.DEFAULT_VALUE;
                ((WheelSelectorDialogFragment) target).dismiss();
                break;
            case 4:
                final DayScheduleActivity activity = (DayScheduleActivity) target;
                final DayScheduleActivity.Companion companion = DayScheduleActivity.Companion;
                // The timeout task is posted on the root layout to run 20 seconds later, before
                // either branch below runs.
                activity.getBinding().rootLayout.postDelayed(HandlerTasks.timeoutTask, 20000L);
                final Master master = GlobalData.getInstance().getCurrentMaster();
                // A master that is not a salon saves its own schedule at once, with the progress
                // indicator shown; a salon first opens employee selection.
                if (!master.isSalon()) {
                    SalonApp.instance.activity = activity;
                    AppUtils.setProgressVisible(true);
                    // MasterSelectionHandler, bound to this activity, is passed as the save's
                    // callback.
                    activity.saveSchedule(master, new MasterSelectionHandler(activity));
                    break;
                } else {
                    activity.setMaster(GlobalData.getInstance().getCurrentMaster());
                    final String caption = activity.getString(R.string.dash_setting_salon_schedule_caption);
                    final String extraName = DBEmployeeSelectionActivity.multipleSelectionExtra;
                    final Intent intent = new Intent(activity, DBEmployeeSelectionActivity.class);
                    // Multiple selection is on and the caption names the salon schedule; the
                    // choice returns to the activity's onActivityResult with request code 22544.
                    intent.putExtra(DBEmployeeSelectionActivity.multipleSelectionExtra, true);
                    intent.putExtra(DBEmployeeSelectionActivity.captionExtra, caption);
                    activity.startActivityForResult(intent, 22544);
                    break;
                }
            // Any kind other than 0 to 4 lands here, so target must then be an
            // IntervalPickerDialog.
            default:
                i = IntervalPickerDialog.DEFAULT_VALUE;
                ((IntervalPickerDialog) target).dismiss();
        }
    }
}
