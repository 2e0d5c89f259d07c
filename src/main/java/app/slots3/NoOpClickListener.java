/*
 * Click listener that does nothing; attaching it makes a view clickable, so it takes the taps
 * without acting on them.
 */
package app.slots3;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
