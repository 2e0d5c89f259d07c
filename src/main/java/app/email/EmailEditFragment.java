package app.email;

import android.widget.EditText;

import java.util.HashMap;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.MasterCallback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseOfflineActivity;

/**
 * Edits the master's email: the typed address, once checked by the save button, is sent to the
 * server and the screen closes when it is saved.
 */
public class EmailEditFragment extends BaseOfflineActivity {
    public EditText emailInput;

    /** The signed-in master. */
    public Master getMaster() {
        return GlobalData.getInstance().getAccount();
    }

    /** Sends the master's email; the account keeps the email the server returns. */
    public void updateMaster(final Master master) {
        HashMap<String, String> params = new HashMap<>();
        // The form key nests the field under "master".
        params.put("master[email]", master.email);
        ApiProvider.getApi().putMaster(CustomerApi.getInstance().getSessionKey(), params, new MasterCallback(new Callback() {
            @Override
            public void success(Object saved, Response response) {
                master.email = ((Master) saved).email;
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        }));
    }
}
