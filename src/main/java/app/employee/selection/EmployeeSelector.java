/*
 * Opens DBEmployeeSelectionActivity to pick one or several employees (Master objects) and passes
 * the picked list to an OnEmployeesSelectedListener. The owner calls start(), which launches the
 * picker directly or first goes through the host activity's runWithPermission check. The owner
 * must then forward its own onActivityResult calls here, since the picker is started with request
 * code 22544 and only that code is handled.
 */
package app.employee.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.session.DispatchRunnable;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseOfflineActivity;
import ru.eldenex.screens.reports.filter.DBEmployeeSelectionActivity;

import repository.EventRepository;

public final class EmployeeSelector {
    public Context context;
    public boolean multiple;
    /**
     * True only from the two-argument Context constructor; when false, start() asks the host
     * activity for the "can_be_employer" permission instead of launching directly.
     */
    public boolean contextBased;
    public Fragment fragment;
    public OnEmployeesSelectedListener callback;

    /**
     * contextBased stays false here, so start() takes the permission path even though no fragment
     * is set.
     */
    public EmployeeSelector(Context context, OnEmployeesSelectedListener callback, boolean multiple) {
        this.context = context;
        this.callback = callback;
        this.multiple = multiple;
    }

    public EmployeeSelector(Context context, OnEmployeesSelectedListener callback) {
        this.context = context;
        this.callback = callback;
        multiple = false;
        contextBased = true;
    }

    /**
     * context becomes the fragment's activity, which start() casts to BaseOfflineActivity because
     * contextBased is false.
     */
    public EmployeeSelector(Fragment fragment, OnEmployeesSelectedListener callback) {
        this.context = fragment.getActivity();
        multiple = true;
        this.fragment = fragment;
        this.callback = callback;
        contextBased = false;
    }

    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 equals Activity.RESULT_OK; any other result or request code returns false so the
        // caller can try other handlers.
        if (requestCode == 22544 && resultCode == -1) {
            ArrayList<Master> selectedMasters;
            List<Master> masters = EventRepository.getMasters();
            // Ids are resolved against the repository's masters plus the current master inserted
            // at index 0, so the current master can be picked too.
            masters.add(0, GlobalData.getInstance().getCurrentMaster());
            if (data.getBooleanExtra(DBEmployeeSelectionActivity.multipleSelectionExtra, false)) {
                selectedMasters = new ArrayList<>();
                // Multiple selection returns a comma separated list of ids
                String masterIdsString = data.getStringExtra(DBEmployeeSelectionActivity.employeeSelectedExtra);
                // An empty string yields an empty list; "3,7" gives the masters with ids 3 and 7
                // in that order, and a non-numeric part makes parseInt throw
                // NumberFormatException.
                if (!masterIdsString.isEmpty()) {
                    for (String id : masterIdsString.split(",")) {
                        selectedMasters.add(Master.findById(masters, Integer.parseInt(id)));
                    }
                }
                if (callback != null) {
                    this.callback.onEmployeesSelected(selectedMasters);
                }
            } else {
                selectedMasters = new ArrayList<>();
                // Single selection carries one int id, read as -1 when the extra is absent.
                selectedMasters.add(Master.findById(masters, data.getIntExtra(DBEmployeeSelectionActivity.employeeSelectedExtra, -1)));
                if (callback != null) {
                    this.callback.onEmployeesSelected(selectedMasters);
                }
            }
            // True tells the caller the result was consumed, even when no callback is set.
            return true;
        }
        return false;
    }

    public final void startSingleSelection() {
        if (fragment == null) {
            // Without a fragment the context must be an Activity; with one, the fragment starts
            // the picker so the result arrives at the fragment's onActivityResult.
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, DBEmployeeSelectionActivity.class);
            intent.putExtra(DBEmployeeSelectionActivity.multipleSelectionExtra, false);
            activity.startActivityForResult(intent, 22544);
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), DBEmployeeSelectionActivity.class);
        intent.putExtra(DBEmployeeSelectionActivity.multipleSelectionExtra, false);
        fragment.startActivityForResult(intent, 22544);
    }

    /**
     * Same as startSingleSelection except the extra tells the picker to allow several choices.
     */
    public final void startMultiSelection() {
        if (fragment == null) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, DBEmployeeSelectionActivity.class);
            intent.putExtra(DBEmployeeSelectionActivity.multipleSelectionExtra, true);
            activity.startActivityForResult(intent, 22544);
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), DBEmployeeSelectionActivity.class);
        intent.putExtra(DBEmployeeSelectionActivity.multipleSelectionExtra, true);
        fragment.startActivityForResult(intent, 22544);
    }

    public final void start() {
        if (contextBased) {
            if (multiple) {
                startMultiSelection();
            } else {
                startSingleSelection();
            }
        } else {
            ((BaseOfflineActivity) context).runWithPermission("can_be_employer", new DispatchRunnable(this, 15));
        }
    }

    public interface OnEmployeesSelectedListener {
        void onEmployeesSelected(List<Master> selectedMasters);
    }
}
