package app.listener;

/**
 * Told the new bounds (epoch milliseconds, end exclusive) when a period picker steps.
 */
public interface OnPeriodChangedListener {
    void onPeriodChanged(long start, long end);
}
