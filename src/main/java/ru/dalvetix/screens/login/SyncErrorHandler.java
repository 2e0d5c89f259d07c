/*
 * Turns any sync error into a new Observable that shows the retry dialog when subscribed; the
 * throwable itself is not used.
 */
package ru.dalvetix.screens.login;

import rx.Observable;

import functions.Transformer2;

public final class SyncErrorHandler implements Transformer2<Throwable, Observable<Boolean>> {

    public final LoginActivityHandler owner;

    public SyncErrorHandler(LoginActivityHandler owner) {
        this.owner = owner;
    }

    @Override
    public final Observable<Boolean> transform(Throwable throwable) {
        return Observable.create(new DataSyncFailedCallback(this));
    }
}
