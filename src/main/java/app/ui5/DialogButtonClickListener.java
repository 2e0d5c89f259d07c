/*
 * Offers seven shared dialog button listeners, one for each type code from 0 to 6. onClick
 * switches on that code.
 */
package app.ui5;

import android.content.DialogInterface;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public DialogButtonClickListener(int type) {
        this.type = type;
    }

    /**
     * The constants' codes match the switch cases in onClick: CLOSE (4) and SKIP (3) share a case,
     * and CANCEL (6) has no case of its own, so it goes to default.
     */
    public static final DialogButtonClickListener CALENDAR_SYNC = new DialogButtonClickListener(0);
    public static final DialogButtonClickListener DO_NOTHING = new DialogButtonClickListener(1);
    public static final DialogButtonClickListener IGNORE = new DialogButtonClickListener(2);
    public static final DialogButtonClickListener SKIP = new DialogButtonClickListener(3);
    public static final DialogButtonClickListener CLOSE = new DialogButtonClickListener(4);
    public static final DialogButtonClickListener LATER = new DialogButtonClickListener(5);
    public static final DialogButtonClickListener CANCEL = new DialogButtonClickListener(6);

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Ни один из вариантов ничего не делает
        switch (type) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 4:
            case 3:
                break;
            case 5:
                break;
            default:
                break;
        }
    }
}
