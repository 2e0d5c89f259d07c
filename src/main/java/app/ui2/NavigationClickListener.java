/*
 * Click listener whose branch is fixed by an integer mode given at construction. Modes 0 and 1
 * have their own branches, and any other value takes the default one. Three shared instances carry
 * codes 0, 1 and 2.
 */
package app.ui2;

import android.view.View;

import app.paywall3.CurrencyFragment;

import ru.dalvetix.screens.stock.movement.main.MovementFilterActivity;

public final class NavigationClickListener implements View.OnClickListener {

    /**
     * SlideUpActivity attaches BACK_CLICK to its slide-up container.
     */
    public static final NavigationClickListener BACK_CLICK = new NavigationClickListener(0), FILTER_CLICK = new NavigationClickListener(1), DEFAULT_CLICK = new NavigationClickListener(2);


    public final int mode;

    public NavigationClickListener(int code) {
        this.mode = code;
    }

    @Override
    public void onClick(View v) {
        // Each branch reads one static field of another screen class and returns.
        switch (mode) {
            case 0: {
                int x = SlideUpActivity.MODE_DEFAULT; // this listener is from SlideUpActivity
                return;
            }
            case 1: {
                int n = MovementFilterActivity.mode;
                return;
            }
            default: {
                CurrencyFragment.CurrencyFragmentArgs c = CurrencyFragment.args;
                return;
            }
        }
    }
}
