package prompts;

import android.app.Activity;

/**
 * A prompt shown over a screen at most once: show puts it up, isHandled tells whether it has been
 * dealt with.
 */
public interface ActivityPrompt {
    boolean isHandled();

    void show(Activity activity);
}
