package app.gcm;

import android.content.Context;
import android.text.TextUtils;

import nh.c;
import nh.f_2;

public final class TokenFetchAction implements nh.b_2.a_2 {

    public final Context context;

    public TokenFetchAction(Context context) {
        this.context = context;
    }

    @Override
    public final void call(Object arg) {
        c tSubscriber = (f_2) arg;
        String token = GcmPreferences.getDeviceToken(context);
        tSubscriber.d(TextUtils.isEmpty(token) ? "" : token);
        tSubscriber.onCompleted();
    }
}
