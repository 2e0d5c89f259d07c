package app.delete;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.base.BaseProfileDataActivity;
import app.launch.LaunchActivity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.client.R;
import utils.AppUtils;

/**
 * Deletes the master's account after a confirmation. Once the server has deleted it, the app
 * signs out and returns to the start screen.
 */
public final class DeleteAccountActivity extends BaseProfileDataActivity {

    @Override
    public final int getFormLayoutId() {
        return R.layout.activity_db_delete_account;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(getString(R.string.delete_account_title));
        setFormTitle(getString(R.string.delete_account_title));
        confirmView.setOnClickListener(v -> new AlertDialog.Builder(this, 5)
                .setMessage(R.string.delete_account_confirm)
                .setPositiveButton(R.string.alert_dialog_yes, (dialog, which) -> deleteAccount())
                .setNegativeButton(R.string.alert_dialog_no, null)
                .show());
    }

    public final void deleteAccount() {
        AppUtils.showProgress(false);
        ApiProvider.getApi().deleteAccount(CustomerApi.getInstance().getSessionKey(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement result, Response response) {
                AppUtils.hideProgress(false);
                CustomerApi.getInstance().logout();
                Intent intent = new Intent(DeleteAccountActivity.this, LaunchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                CustomerApi.getInstance().handleError(error, true);
            }
        });
    }
}
