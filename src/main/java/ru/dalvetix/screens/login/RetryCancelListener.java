/*
 * Handles the negative button of the sync-failure dialog by ending the waiting subscriber with an
 * error and then requesting a remote logout through CustomerApi.
 */
package ru.dalvetix.screens.login;

import android.content.DialogInterface;

import rx.Subscriber;

import app.api.callbacks.CustomerApi;

public final class RetryCancelListener implements DialogInterface.OnClickListener {
    public final Subscriber callback;

    public RetryCancelListener(Subscriber callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.onError(new RuntimeException("User cancelled retry"));
        CustomerApi.getInstance().logoutRemote();
    }
}
