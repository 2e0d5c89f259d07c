/*
 * Completes a master deletion once the server confirms it. Success removes the local Master rows
 * with that id, empties the saved master selection, clears the global selected master if it was
 * the deleted one, and forwards the response. Failure runs the base handling, then forwards the
 * error.
 */
package app.api.callbacks;

import com.activeandroid.query.Delete;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import employee2.EmployeeSelector;
import utils.AppUtils;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class MasterDeleteCallback extends CustomerApi.SilentCallback<Object> {
    public final Callback callback;
    public final int masterId;
    public final CustomerApi owner;

    public MasterDeleteCallback(CustomerApi customerApi, int i, Callback callback) {
        this.owner = customerApi;
        this.masterId = i;
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object response, Response response2) {
        AppUtils.setLoadingVisible(false);
        new Delete().from(Master.class).where("MasterId=?", Integer.valueOf(this.masterId)).execute();
        // The whole saved selection is reset, not only the deleted id.
        EmployeeSelector.saveSelectedMasters(this.owner.getContext(), new ArrayList());
        // Clear the selection if it pointed to the deleted master.
        if (GlobalData.getInstance().getSelectedMaster() != null && GlobalData.getInstance().getSelectedMaster().id == this.masterId) {
            GlobalData.getInstance().setSelectedMaster(null);
        }
        // Forwards the server's response object unchanged.
        this.callback.success(response, response2);
    }
}
