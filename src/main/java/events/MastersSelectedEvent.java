package events;

import java.util.ArrayList;

import ru.dalvetix.model.Master;

/**
 * Posted on the event bus when employees are picked in the selection screen; multiple tells
 * whether the screen allowed several.
 */
public final class MastersSelectedEvent {
    public final ArrayList<Master> masters;
    public final boolean multiple;

    public MastersSelectedEvent(ArrayList<Master> masters, boolean multiple) {
        this.masters = masters;
        this.multiple = multiple;
    }
}
