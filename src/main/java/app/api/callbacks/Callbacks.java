package app.api.callbacks;

import utils.AppUtils;

/**
 * Steps taken around the app's requests.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /** Marks a request as under way before it is sent. */
    public static void prepare() {
        AppUtils.prepareRequest(false);
    }
}
