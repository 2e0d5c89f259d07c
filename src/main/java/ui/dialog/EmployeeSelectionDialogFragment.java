/*
 * Dialog fragment for picking which masters a slot is opened for, plus a helper that saves one
 * schedule for several masters. The dialog lists the repository's masters with checks preset from
 * the saved selection, and its OK button returns the checked masters to the target fragment or
 * host activity. The helper sends one save request at a time, each success starting the next, and
 * reports the request code after the last.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import functions.Action;

import employee2.EmployeeSelector;

import app.ui5.BaseResultActivity;
import app.ui5.DialogButtonClickListener;

import app.api.callbacks.CustomerApi;

import repository.EventRepository;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;

public class EmployeeSelectionDialogFragment extends DialogFragment {

    public static final int NO_REQUEST = 0;

    public ListView listView;


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        // Inflated with no parent because the dialog builder attaches the view itself.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_select_employee, null, false);
        builder.setView(

                view);

        listView = (ListView) view.findViewById(R.id.list_view);
        List<Master> masters = EventRepository.getMasters();


        ArrayList<Master> selected = EmployeeSelector.loadSelectedMasters(getContext(), false);
        // With nothing saved, the global current master is checked so the list does not open
        // empty.
        if (selected.isEmpty()) {
            selected.add(GlobalData.getInstance().getMaster());
        }

        final EmployeeSelectionActivity.MasterCheckAdapter adapter = new EmployeeSelectionActivity.MasterCheckAdapter(getContext(), masters, selected);


        builder.setTitle(R.string.slot_open_for);
        listView.setAdapter(

                adapter);

        // DO_NOTHING only makes the button appear; its real handler is set in onShow below.
        builder.setPositiveButton(getContext().getString(R.string.alert_dialog_ok), DialogButtonClickListener.DO_NOTHING);
        builder.setNegativeButton(getContext().getString(R.string.quit_dialog_cancel), DialogActionListener.DISMISS);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public final void onShow(final DialogInterface dialogInterface) {


                // Replaces the default handler so the dialog stays open while nothing is selected.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View clickedView) {
                        // With nothing checked the click is ignored and the dialog stays open.
                        if (!adapter.selected.isEmpty()) {
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("masters", adapter.selected);

                            if (getTargetFragment() != null) {
                                // -1 is the value of Activity.RESULT_OK; the list goes under the
                                // "masters" extra with the target request code.
                                getTargetFragment().onActivityResult(getTargetRequestCode(),
                                        -1, intent);
                            } else {
                                // Requires the host activity to be a BaseResultActivity, or the
                                // cast throws.
                                if (getActivity() != null)
                                    ((BaseResultActivity) getActivity()).onActivityResult(getTargetRequestCode(),
                                            -1, intent);
                            }
                            dialog.dismiss();
                        }

                    }
                });

            }
        });
        return dialog;
    }

    /**
     * Its fields are shadowed by assignMasters' parameters except fragment, which the callback
     * reads to see whether the screen is gone.
     */
    public static final class SlotAssignmentHelper {

        public ScheduleSlots slots;
        public Fragment fragment;
        public int requestCode;

        public Action<Integer> onDone;

        // Saves the slots for each master in turn, then reports the request code.
        public final void assignMasters(List<Master> masters, ScheduleSlots slots, int requestCode, Action<Integer> onDone) {
            Master firstMaster = masters.remove(0);
            Callback callback = new Callback<Object>() {

                @Override
                public final void success(final Object object, final Response response) {

                    // The chain goes on only with no fragment set or a fragment still attached;
                    // otherwise it stops and onDone is never called.
                    if (fragment == null || fragment.getActivity() != null) {
                        if (masters.isEmpty()) {
                            onDone.call(requestCode);
                        } else {
                            Master master = masters.remove(0);
                            List<ScheduleSlots> scheduleSlots = Arrays.asList(slots);
                            slots.masterId = master.id;
                            CustomerApi.getInstance().saveScheduleForMaster(scheduleSlots, master, this);
                        }
                    }
                }

                @Override
                public final void failure(final RetrofitError error) {

                }
            };
            slots.masterId = firstMaster.id;
            CustomerApi.getInstance().saveScheduleForMaster(Arrays.asList(slots), firstMaster, callback);
        }

    }
}
