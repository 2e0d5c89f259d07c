package session;

import app.api.callbacks.CustomerApi;

/**
 * What to do when the server no longer accepts the stored session.
 */
public final class SessionController {

    /**
     * Signs out locally and ends the session on the server; posted to the main thread after a 401.
     */
    public static final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            CustomerApi.getInstance().logoutRemote();
        }
    };
}
