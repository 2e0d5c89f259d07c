package functions;

/**
 * Folds one entry into a running total.
 */
public interface Filter<A, T> {
    A accumulateExpenses(A accumulator, T entry);
}
