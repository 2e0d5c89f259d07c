package app.schedule;

import functions.Transformer2;

/**
 * Conversions of schedule slots.
 */
public final class SlotFunctions {
    /** A quarter-hour slot number to the hour it starts at, as the public work slots keep it: 37 gives 9.25. */
    public static final Transformer2<Integer, Float> PUBLIC_SLOT_MAPPER = slot -> slot * 0.25f;

    private SlotFunctions() {
    }
}
