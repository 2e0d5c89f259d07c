/*
 * Shows and changes the specialization group of a service in a label. The service is read through
 * serviceSupplier at each use, so every step works on the current one. Choosing goes through
 * openSpecializationPicker: with no master kinds yet it first sends the user to choose one, and
 * onActivityResult reopens the group picker once kinds exist; the group result is written into the
 * service and shown. validate blocks a service with neither group nor master kind unless it comes
 * from a session.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import ru.dalvetix.screens.SpecializationChooseActivity;

import repository.EventRepository;

public final class ServicePicker {
    public rx.functions.Func0<IService> serviceSupplier;
    public TextView label;
    public Fragment fragment;

    public ServicePicker(Fragment fragment, TextView label, rx.functions.Func0<IService> serviceSupplier) {
        this.label = label;
        this.serviceSupplier = serviceSupplier;
        this.fragment = fragment;

        IService service = serviceSupplier.call();

        String groupName;
        // Without a group, the label shows the master kind's name; if that kind is not among the
        // master's kinds, the label is left unchanged.
        if (service.getGroupId() < 1) {
            Master master = GlobalData.getInstance().getMaster();
            int mkId = service.getMasterKindId();
            MasterKind selectedMk = null;
            for (MasterKind mk : master.getMasterKinds())
                if (mk.id == mkId) {
                    selectedMk = mk;
                    break;
                }
            if (selectedMk == null)
                return;
            groupName = selectedMk.name;
        } else {
            ProfGroup selectedGroup = EventRepository.getGroup(service.getGroupId());
            // An unknown group id shows an empty label.
            groupName = selectedGroup != null ? selectedGroup.name : "";
        }

        label.setText(groupName);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        int REQUEST_CHOSE_MASTER_KIND = 2234;
        int REQUEST_CHOSE_GROUP = 2084;
        // Returning from the kind chooser reopens the group picker with kind id 0 only if a kind
        // now exists, whatever the result code.
        if (requestCode == REQUEST_CHOSE_MASTER_KIND && !GlobalData.getInstance().getMaster().getMasterKinds().isEmpty()) {
            openSpecializationPicker(0);
        }
        if (requestCode == REQUEST_CHOSE_GROUP && resultCode == Activity.RESULT_OK) {
            // The chosen group id comes back under the extraMasterKindId key and defaults to 0
            // when absent.
            int linkGroupId = data.getIntExtra(ServiceSpecializationGroupActivity.extraMasterKindId, 0);

            if (serviceSupplier.call() != null)
                serviceSupplier.call().setGroupId(linkGroupId);

            ProfGroup profGroup = EventRepository.getGroup(linkGroupId);
            if (profGroup != null)
                label.setText(profGroup.name);
            else
                label.setText("");
        }
    }

    public final void openSpecializationPicker(int masterKindId) {
        if (!GlobalData.getInstance().getMaster().getMasterKinds().isEmpty()) {
            Intent intent = new Intent(fragment.getActivity(), ServiceSpecializationGroupActivity.class);
            intent.putExtra(ServiceSpecializationGroupActivity.extraMasterKindId, masterKindId);
            fragment.startActivityForResult(intent, 2084);
        } else {
            Intent intent = new Intent(fragment.getActivity(), SpecializationChooseActivity.class);
            fragment.startActivityForResult(intent, 2234);
        }
    }


    public final boolean validate() {
        IService service = serviceSupplier.call();

        // Both ids at 0 or below fail, unless the hosting activity was started with
        // EXTRA_FROM_SESSION.
        if (service.getGroupId() <= 0 && service.getMasterKindId() <= 0
                && !fragment.getActivity().getIntent().hasExtra("EXTRA_FROM_SESSION")) {

            AppUtils.showAlert(fragment.getActivity(),
                    fragment.getActivity().getResources().getString(R.string.new_session_wrong_time_alert_title),
                    fragment.getActivity().getResources().getString(R.string.create_service_alert_empty_spec));
            return false;
        }
        return true;
    }

}
