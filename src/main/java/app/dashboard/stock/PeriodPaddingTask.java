/*
 * Pads the period text equally on both sides so its content width matches the chart's inner space.
 * A 600-wide view with 400 inner space gets 100 on each side.
 */
package app.dashboard.stock;

public final class PeriodPaddingTask implements Runnable {
    public final StockMovementActivity activity;

    public PeriodPaddingTask(StockMovementActivity stockMovementActivity) {
        this.activity = stockMovementActivity;
    }

    @Override
    public final void run() {
        int width = (this.activity.periodView.getWidth() - this.activity.outcomeChart.getInternalSpaceWidth()) / 2;
        this.activity.periodView.setPadding(width, 0, width, 0);
    }
}
