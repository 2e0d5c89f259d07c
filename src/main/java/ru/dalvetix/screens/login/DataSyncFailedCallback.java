/*
 * Supplies the Boolean stream for a failed data sync by showing a non-cancelable, light-theme
 * dialog each time it is subscribed to. The yes button emits true without completing the
 * subscriber. The no button hands the subscriber to RetryCancelListener, which ends it with an
 * error. The dialog's context is the activity reached through SyncErrorHandler's owner.
 */
package ru.dalvetix.screens.login;

import android.app.AlertDialog;
import android.content.DialogInterface;

import rx.Observable;
import rx.Subscriber;

import ru.dalvetix.client.R;

public final class DataSyncFailedCallback implements Observable.OnSubscribe<Boolean> {

    public final SyncErrorHandler owner;

    public DataSyncFailedCallback(SyncErrorHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Subscriber<? super Boolean> o) {
        final Subscriber callback = (Subscriber) o;
        // setCancelable(false) means only the two buttons can dismiss the dialog, so every
        // dismissal signals the subscriber.
        new AlertDialog.Builder(owner.owner.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setCancelable(false)
                .setTitle(R.string.data_sync)
                .setMessage(R.string.data_sync_failed_message)
                .setPositiveButton(R.string.alert_dialog_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onNext(true);
                            }
                        })
                .setNegativeButton(R.string.alert_dialog_no,
                        new RetryCancelListener(callback))
                .show();
    }
}
