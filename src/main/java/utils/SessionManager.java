package utils;

import app.api.callbacks.CustomerApi;

/**
 * The signed-in session of the app, reached through its Companion.
 */
public final class SessionManager {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public String getSessionKey() {
            return CustomerApi.getInstance().getSessionKey();
        }
    }
}
