package core;

import java.util.ArrayList;

/**
 * Listeners registered with an owner. An ActionDispatcher of kind 15, given a listener, takes it
 * off the list again.
 */
public final class ListenerRegistry {
    /** A party registered with the owner. */
    public interface Listener {
    }

    public final ArrayList<Listener> listeners = new ArrayList<>();
}
