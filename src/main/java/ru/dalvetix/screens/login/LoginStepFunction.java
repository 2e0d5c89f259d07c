package ru.dalvetix.screens.login;

import rx.Observable;
import rx.functions.Func1;

/**
 * The retry rule of the customer sync after login: each failure asks the user (SyncErrorHandler);
 * an answer of true subscribes to the sync again, a refusal ends it with the error.
 */
public final class LoginStepFunction implements Func1<Observable<? extends Throwable>, Observable<?>> {
    public final LoginActivityHandler handler;

    public LoginStepFunction(LoginActivity activity) {
        this.handler = new LoginActivityHandler(activity);
    }

    @Override
    public final Observable<?> call(Observable<? extends Throwable> errors) {
        final SyncErrorHandler onError = new SyncErrorHandler(handler);
        return errors.flatMap(onError::transform);
    }
}
