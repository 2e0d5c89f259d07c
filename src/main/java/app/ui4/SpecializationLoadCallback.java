/*
 * Receives the master kinds requested by SpecializationChooseFragment, stores them locally, and
 * fills the fragment's list.
 */
package app.ui4;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.salon.ui.MasterKindAdapter;
import app.api.callbacks.CustomerApi;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import repository.EventRepository;

public final class SpecializationLoadCallback implements Callback<List<MasterKind>> {
    public final SpecializationChooseFragment fragment;

    @Override
    public final void failure(RetrofitError error) {
        // Failures go to the shared handleError with true; the fragment's list is left unchanged.
        CustomerApi.getInstance().handleError(error, true);
    }

    @Override
    public final void success(List<MasterKind> list, Response response) {
        // The whole reply is ignored once the fragment has no activity, so nothing is saved then.
        if (fragment.getActivity() != null) {
            EventRepository.saveMasterKinds(list);
            Master master = GlobalData.getInstance().getMaster();
            // The adapter gets the master's current kinds, or null when there is no master.
            fragment.adapter = new MasterKindAdapter(fragment.getActivity(), list, master == null ? null : master.getKinds());
            // If the view is not created yet, onCreateView attaches this adapter later.
            if (fragment.listView != null) {
                fragment.listView.setAdapter(fragment.adapter);
                fragment.listView.setOnItemClickListener(fragment.adapter);
            }
        }
    }

    public SpecializationLoadCallback(SpecializationChooseFragment specializationChooseFragment) {
        fragment = specializationChooseFragment;
    }
}
