package listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.api.callbacks.CustomerApi;

import config.AppConfig;
import ru.dalvetix.screens.main.CustomerMainActivity;
import ru.dalvetix.views.phoneview.CustomerCountryPhoneView;

/**
 * Kind 3: the OK of the customer's log-out question. Other kinds: item click of the country list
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
        // The list shows AppConfig.countries in order, so the item index is the country's index.
        ((CustomerCountryPhoneView) target).setCountryLetterCode(AppConfig.countries[which]);
    }
}
