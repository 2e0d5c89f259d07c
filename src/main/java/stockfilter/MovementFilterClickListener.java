/*
 * Shared click listener that swallows clicks on the views it is set on.
 */
package stockfilter;

import android.view.View;

public final class MovementFilterClickListener implements View.OnClickListener {

    public static final MovementFilterClickListener instance = new MovementFilterClickListener();

    @Override
    public final void onClick(View view) {
        // Clicks are consumed without any action.
    }
}
