/*
 * Screen delegate that, at creation, asks RatingDialog whether to show the rating prompt, then
 * runs the base delegate's creation logic.
 */
package app.customerhome;

import android.os.Bundle;

import app.screens.RatingDialog;
import app.ui5.BaseActivity2;
import app.ui5.ScreenDelegate;

public final class InitController extends ScreenDelegate {
    public InitController(BaseActivity2 activity) {
        super(activity);
    }

    @Override
    public final void onCreate2(Bundle savedInstanceState) {
        RatingDialog.shouldShowRate(activity);

        super.onCreate2(savedInstanceState);
    }
}
