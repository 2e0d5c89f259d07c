package accumulators;

/**
 * A fresh, empty accumulator that a supplier hands out, one per caller.
 */
public class Accumulator {
}
