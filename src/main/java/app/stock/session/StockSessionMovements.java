/*
 * Holds the state of a session movements screen: its fragment, the session event, and the full and
 * selected movement lists. FragmentOutcomeTypeListener reads the fragment from it when a dialog
 * choice arrives.
 */
package app.stock.session;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.stock.MovementItem;

public final class StockSessionMovements {
    public Fragment fragment;

    public Event event;

    public ArrayList<MovementItem> items;
    public ArrayList<MovementItem> selectedItems;

    // actions ---------------------------------
    public void checkEvent(Event event, Runnable onOk) {
        throw null;
    }

    public void refresh() {
        throw null;
    }

    public void setRefreshing(final boolean state) {
        throw null;
    }

}
