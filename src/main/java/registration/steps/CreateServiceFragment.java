/*
 * Form fragment for entering one new service: its name, duration, price, speciality and
 * description. onCreateView wires the fields; the duration comes from a TimePickerDialog that
 * stores the chosen time in duration, and the speciality from a ServicePicker whose result arrives
 * through onActivityResult. The save button checks the name, duration and speciality, and when the
 * parsed price is zero it asks for confirmation, with the handler resuming the save on a positive
 * answer. saveService copies the fragment's fields into the service object and sends it through
 * CustomerApi, and CreateServiceCallback then returns the host to the service list.
 */
package registration.steps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import actions.PickerAction;
import app.api.callbacks.CustomerApi;
import dialogs.TimePickerDialog;
import app.screens.ServicePicker;
import ui.RegistrationHost;
import utils.AppUtils;

import java.math.BigDecimal;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.Service;

public class CreateServiceFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by RegistrationStepsFragment before the fragment is shown; CreateServiceCallback casts
     * it back to RegistrationStepsFragment.
     */
    public RegistrationHost listener;
    /**
     * Model object that saveService fills in and submits; its group_id is also passed to the
     * speciality picker.
     */
    public Service service = new Service();
    public EditText nameEdit;
    public TextView timeView;
    public EditText costEdit;
    public TextView currencyView;
    public TextView specialityView;
    public EditText descriptionEdit;
    /**
     * Prefilled by the host with an empty string or a template name, and overwritten with the
     * edited text on each save click.
     */
    public String name;
    /**
     * Kind whose templates contain the prefilled name, if any; when non-null, its name labels the
     * speciality field and its id becomes master_kind_id on save.
     */
    public MasterKind masterKind;
    public ServicePicker specialityPicker;

    /**
     * Created with the no-argument constructor, so messages are handled on the thread that built
     * the fragment; any what other than 1 leaves the form unsaved.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // answer from the zero cost confirmation dialog
            if (msg.what == 1) {
                saveService(CreateServiceFragment.this);
            }
        }
    };
    /**
     * Parsed from the cost field on each save click, with BigDecimal.ZERO given to parsePrice as
     * the fallback.
     */
    public BigDecimal price;
    /**
     * Stays 0 until a time is picked; the save check reads the text of timeView, not this field.
     */
    public float duration;

    public View onCreateView(final LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_service_registration, null);
        nameEdit = (EditText) v.findViewById(R.id.create_service_name);
        // The host sets name before the view exists, so it is copied into the field here.
        if (name != null) {
            nameEdit.setText(name, android.widget.TextView.BufferType.EDITABLE);
        }

        View.OnClickListener timeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the duration text currently shown.
                TimePickerDialog dialog = TimePickerDialog.newInstance(timeView.getText().toString());
                dialog.listener = new TimePickerDialog.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(float time) {
                        duration = time;
                        // The field and the label are updated together, so the save check and
                        // saveService see the same duration.
                        timeView.setText(AppUtils.formatDuration(time));
                    }
                };
                dialog.show(getFragmentManager(), "1");
            }
        };
        timeView = (TextView) v.findViewById(R.id.create_service_time);
        timeView.setOnClickListener(timeClickListener);
        // The label opens the same dialog as the value.
        v.findViewById(R.id.time_label).setOnClickListener(timeClickListener);
        costEdit = (EditText) v.findViewById(R.id.create_service_cost);
        // Tapping anywhere in the cost row moves focus to the cost field.
        v.findViewById(R.id.create_service_cost_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                costEdit.requestFocus();
            }
        });
        specialityView = (TextView) v.findViewById(R.id.edit_service_speciality);
        v.findViewById(R.id.edit_service_speciality_layout).setOnClickListener(this);
        // The picker gets this fragment and the speciality label; its result is routed back
        // through onActivityResult.
        specialityPicker = new ServicePicker(this,
                specialityView, new PickerAction(this, 2));

        descriptionEdit = (EditText) v.findViewById(R.id.edit_service_description);

        if (masterKind != null) {
            specialityView.setText(masterKind.name);
        }
        final Button saveButton = (Button) v.findViewById(R.id.create_service_add);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: an empty name aborts silently, a missing duration shows
                // an alert, then the picker validates, and last a zero price asks for
                // confirmation.
                name = nameEdit.getText().toString();

                if (name.isEmpty()) return;

                String priceStr = costEdit.getText().toString();
                price = AppUtils.parsePrice(priceStr, BigDecimal.ZERO);

                // A duration counts as missing when the label is blank or reads 0:00.
                if (timeView.getText().toString().isEmpty() || timeView.getText().toString().equals("0:00")) {
                    AppUtils.showAlert(getActivity(), getResources().getString(R.string.new_session_wrong_time_alert_title),
                            getResources().getString(R.string.create_service_alert_empty_time));
                    return;
                }
                if (!specialityPicker.validate()) return;

                // compareTo is used instead of equals so that 0 and 0.00 both count as zero;
                // BigDecimal.equals also compares scale.
                if (price.compareTo(BigDecimal.ZERO) == 0) {
                    AppUtils.showConfirmDialog(getActivity(), handler, getResources().getString(R.string.warning_title),
                            getResources().getString(R.string.alert_message_go_set_cost),
                            getResources().getString(R.string.alert_dialog_yes),
                            getResources().getString(R.string.alert_dialog_no));
                    // Saving continues only through the handler, if the user confirms.
                    return;
                }
                saveService(CreateServiceFragment.this);
            }
        });

        currencyView = (TextView) v.findViewById(R.id.create_service_currency);
        // The hint shows the currency name of the master held in GlobalData.
        currencyView.setHint(GlobalData.getInstance().getMaster().getCurrency().name);

        return v;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    /**
     * Static so the save button and the handler can both call it with the fragment. It uses the
     * name and price captured by the last save click and the picked duration, and reads the
     * description straight from its field.
     */
    public static void saveService(CreateServiceFragment fragment) {

        Service service = fragment.service;
        service.name = fragment.name;
        service.duration = fragment.duration;
        service.price = fragment.price;
        service.description = fragment.descriptionEdit.getText().toString();
        MasterKind masterKind = fragment.masterKind;
        // Without a matched kind, master_kind_id keeps whatever the service object already held.
        if (masterKind != null) {
            fragment.service.master_kind_id = masterKind.id;
        }

        CustomerApi.getInstance().updateService(fragment.service, new CreateServiceCallback(fragment));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_service_speciality_layout:
                // The picker is opened with the service's group_id.
                specialityPicker.openSpecializationPicker(service.group_id);
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The low 16 bits are the code the picker used, because the fragment framework adds an
        // index in the upper bits for nested fragments; for example, 0x10002 becomes 2.
        final int originalRequestCode = requestCode & 0xffff;
        // -1 is Activity.RESULT_OK, so cancelled picks are not forwarded.
        if (resultCode == -1) {
            specialityPicker.onActivityResult(originalRequestCode, resultCode, data);
        }
    }
}
