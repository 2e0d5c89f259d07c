/*
 * Confirms a password-recovery request. After the server accepts it, a message dialog tells the
 * user recovery is done, and dismissing that dialog closes PasswordRecoverActivity.
 */
package app.registration.callbacks;

import android.app.AlertDialog;
import android.content.DialogInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.registration.activity.PasswordRecoverActivity;

public final class PasswordRecoverCallback implements Callback<Object> {
    public final PasswordRecoverActivity activity;

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    public PasswordRecoverCallback(PasswordRecoverActivity passwordRecoverActivity) {
        this.activity = passwordRecoverActivity;
    }

    @Override
    public final void success(Object obj, Response response) {
        // The dialog is skipped when the activity is already finishing, so nothing is shown on a
        // closing screen.
        if (!this.activity.isFinishing()) {
            // setCancelable(false) blocks the back key and outside taps, so the OK button, whose
            // DialogOkListener dismisses the dialog, is how the user closes it.
            AlertDialog create = new AlertDialog.Builder(this.activity, 5).setTitle(R.string.app_name).setMessage(R.string.alert_dialog_recover_password_done).setNeutralButton(R.string.alert_dialog_ok, new DialogOkListener()).setCancelable(false).create();
            create.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    // Finishing on dismiss ties closing the screen to the user acknowledging the
                    // message.
                    PasswordRecoverCallback.this.activity.finish();
                }
            });
            create.show();
        }
    }
}
