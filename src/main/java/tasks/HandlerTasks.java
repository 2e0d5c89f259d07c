package tasks;

import utils.AppUtils;

/**
 * Tasks that screens post on a view's handler.
 */
public final class HandlerTasks {

    /** Posted when a save starts: once the time is up, the progress shown for the save is hidden. */
    public static final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            AppUtils.setProgressVisible(false);
        }
    };

    private HandlerTasks() {
    }
}
