/*
 * Handles the OK button of the read-all dialog: asks the server to mark every notification read
 * and, when that succeeds and the fragment's isOffline() returns true, reloads the list from page
 * 0. A failed request changes nothing on screen.
 */
package app.conversations.ui;

import android.content.DialogInterface;

import app.api.callbacks.CustomerApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ReadAllConfirmListener implements DialogInterface.OnClickListener {
    public final NotificationsFragment2 fragment;

    public ReadAllConfirmListener(NotificationsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CustomerApi.getInstance().readAllNotifications(new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                if (fragment.isOffline())
                    fragment.reload();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
