/*
 * Makes gaining focus on the place input start the same flow as tapping it, by forwarding to the
 * view's own onClick; losing focus does nothing.
 */
package app.focus;

import android.view.View;

import ru.eldenex.screens.profile.screens.address.DBPlaceInputView;

public final class PlaceFocusListener implements View.OnFocusChangeListener {
    public final DBPlaceInputView view;

    public PlaceFocusListener(DBPlaceInputView dBPlaceInputView) {
        this.view = dBPlaceInputView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus acts like a click on the input
        if (hasFocus) {
            this.view.onClick(this.view);
        }
    }
}
