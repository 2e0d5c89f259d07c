package app.flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Slot whose state can be claimed only while it is free; release clears it.
 */
public final class OneShotSlot extends r5.SharedFlowSlot {
    @Override
    public final boolean claim(Object owner) {
        // The argument must be a SharedFlow, or the cast throws.
        SharedFlow allocator = (SharedFlow) owner;
        AtomicReferenceFieldUpdater updater = STATE_UPDATER;
        boolean allocated;
        // Claims only a free slot. It returns false while any state is held; otherwise it stores
        // the marker and returns true.
        if (updater.get(this) != null) {
            allocated = false;
        } else {
            updater.set(this, w.FlowOperators.CLAIMED);
            allocated = true;
        }
        return allocated;
    }

    public final void release(Object owner) {
        // Clearing the state frees the slot so it can be claimed again.
        STATE_UPDATER.set(this, null);
    }

    private volatile Object _state;
    public static final AtomicReferenceFieldUpdater STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(OneShotSlot.class, Object.class, "_state");
}
