/*
 * Dialog item listener that runs the action of the menu entry at the clicked position; its list
 * must be in the same order as the dialog's titles.
 */
package holidays;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class MenuItemClickListener implements DialogInterface.OnClickListener {

    private final ArrayList items;

    public MenuItemClickListener(ArrayList menu) {
        this.items = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((DayMenuController.MenuItem2)items.get(which)).action.run();
    }
}
