/*
 * Emits the stored device token, or an empty string when none is valid, to an Rx subscriber and
 * then completes. It never signals an error.
 */
package app.gcm;

import android.content.Context;
import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

public final class TokenFetchAction implements Observable.OnSubscribe {

    public final Context context;

    public TokenFetchAction(Context context) {
        this.context = context;
    }

    @Override
    public final void call(Object arg) {
        Subscriber tSubscriber = (Subscriber) arg;
        String token = GcmPreferences.getDeviceToken(context);
        tSubscriber.onNext(TextUtils.isEmpty(token) ? "" : token);
        tSubscriber.onCompleted();
    }
}
