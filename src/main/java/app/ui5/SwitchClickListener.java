/*
 * Shared view click listeners that pick their branch from an action code fixed at construction.
 * Five static instances cover codes 0 to 4, and code 4 or any unlisted code takes the default
 * branch.
 */
package app.ui5;

import android.view.View;

import app.currency.CurrencySelectionFragment;
import app.dialogs2.SlideUpFragment;
import app.paywall.PaywallConfirmFragment;
import ru.dalvetix.screens.VideoPlayerActivity;

public final class SwitchClickListener implements View.OnClickListener {
    public static final SwitchClickListener actionFour;
    public static final SwitchClickListener actionOne = new SwitchClickListener(1);
    public static final SwitchClickListener actionThree = new SwitchClickListener(3);
    public static final SwitchClickListener actionTwo = new SwitchClickListener(2);
    public static final SwitchClickListener actionZero = new SwitchClickListener(0);
    public final int action;

    static {
        // Static initializers run in source order, so actionFour is assigned in this block only
        // after the four inline constants above.
        SwitchClickListener listener = new SwitchClickListener(4);
        actionFour = listener;
    }

    public SwitchClickListener(int i) {
        this.action = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int position = VideoPlayerActivity.DEFAULT_POSITION;
                return;
            case 1:
                int flag = SlideUpFragment.DEFAULT_FLAG;
                return;
            case 2:
                int slideUpFlag = app.slideup.SlideUpFragment.DEFAULT_FLAG;
                return;
            case 3:
                PaywallConfirmFragment.Companion companion = PaywallConfirmFragment.COMPANION;
                return;
            default:
                int value = CurrencySelectionFragment.DEFAULT_VALUE;
                return;
        }
    }
}
