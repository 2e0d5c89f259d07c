package listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashMap;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.ObjectCallback;
import app.dialogs.ApiErrorSubscriber;
import app.service.edit.ServiceEditActivity;
import registration2.ServiceDeleteCallback;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import config.AppConfig;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;

/**
 * Kind 3: the OK of the customer's log-out question. Kind 8: the yes of the service editor's delete
 * question. Other kinds: item click of the country list
 * of a phone field, where the chosen country's code goes to the field.
 */
public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public LogoutClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 3) {
            // The OK of the log-out question: the session ends on the server and here, and the
            // client's main screen opens anew in a fresh task.
            Activity activity = (Activity) target;
            CustomerApi.getInstance().logoutRemote();
            Intent intent = new Intent(activity, CustomerMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        if (kind == 8) {
            // The yes of the delete-service question: the service goes on the server and here,
            // and the editor closes with OK so the list reloads.
            ServiceEditActivity activity = (ServiceEditActivity) target;
            HashMap<String, String> params = new HashMap<>();
            params.put("session_key", CustomerApi.getInstance().getSessionKey());
            ApiProvider.getApi().deleteServices(activity.service.id, params, new ObjectCallback(
                    new ServiceDeleteCallback(activity.service, new Callback<Object>() {
                        @Override
                        public void success(Object object, Response response) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            ApiErrorSubscriber.showError(activity, error);
                        }
                    })));
            return;
        }
        // The list shows AppConfig.countries in order, so the item index is the country's index.
        ((CustomerCountryPhoneView) target).setCountryLetterCode(AppConfig.countries[which]);
    }
}
