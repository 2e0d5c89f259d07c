/*
 * Completes saving a master from a ProfilePresenter. On success it optionally refreshes the
 * master's work slots and fixed slots. It then returns RESULT_OK with the saved master's id to the
 * calling screen and closes the presenter's activity. Failure is ignored and the screen stays
 * open.
 */
package employee;

import android.app.Activity;
import android.content.Intent;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;

public final class MasterSavedCallback implements Callback<Master> {

    public final ProfilePresenter fragment;
    /**
     * A one-element array shared with the creator and read only when the reply arrives, so the
     * creator can still change the flag after building this callback.
     */
    public final boolean[] needUpdateServiceSettings;

    public MasterSavedCallback(ProfilePresenter fm, boolean[] needUpdateServiceSettings) {
        this.fragment = fm;
        this.needUpdateServiceSettings = needUpdateServiceSettings;
    }

    @Override
    public void success(Master newMaster, Response response) {
        if (needUpdateServiceSettings[0]) {
            CustomerApi.getInstance().getWorkSlotsForMaster(newMaster, new UpdateWorkSlotsCallback());
            CustomerApi.getInstance().getFixedSlots(newMaster, new UpdateFixedSlotsCallback());
        }

        if (fragment.getActivity() != null) {
            Intent resultIntent = new Intent();
            // The caller reads the saved master's id under EXTRA_MASTER_ID; a newly created master
            // gets its id from the server here.
            resultIntent.putExtra(ProfilePresenter.EXTRA_MASTER_ID, newMaster.id);
            fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
            fragment.getActivity().finish();
        }
    }

    @Override
    public void failure(RetrofitError error) {

    }

}
