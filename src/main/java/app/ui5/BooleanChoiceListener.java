/*
 * Mirrors every tick or untick in a multi-choice dialog into a boolean array that the caller
 * passes in and reads back afterwards.
 */
package app.ui5;

import android.content.DialogInterface;

public final class BooleanChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * The caller's own array, stored without copying, so the caller sees each change. Its length
     * must cover every dialog item index.
     */
    public final boolean[] checkedItems;

    public BooleanChoiceListener(boolean[] checkedItems) {
        this.checkedItems = checkedItems;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the tapped item's index, so an array shorter than the item list throws
        // ArrayIndexOutOfBoundsException here.
        checkedItems[which] = isChecked;
    }
}
