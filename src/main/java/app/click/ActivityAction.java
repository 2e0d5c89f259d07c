/*
 * Declares the single abstract hook that receives an activity to act on.
 */
package app.click;

import android.app.Activity;

public abstract class ActivityAction {
    public abstract void handleActivity(Activity activity);
}
