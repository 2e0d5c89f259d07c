/*
 * Groups small report functions used as filters, predicates and fold steps, each chosen by the
 * integer given at construction. apply tests movement items for kind 1 and integers otherwise.
 * transform returns a stock's id for kind 2 and a movement's income otherwise. accumulateExpenses
 * adds an item's expenses to a running BigDecimal total, whatever the kind.
 */
package app.reports2;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import app.dashboard.stock.StockMovementActivity;
import app.dialog2.DayScheduleActivity;
import app.function.Predicate;

import functions.Filter;

import functions.Transformer2;

import ru.dalvetix.model.GeneralReportItem;
import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StocksReports;

// The kind selects which of the functions an instance performs
public final class ReportFunction implements Filter, Predicate, Transformer2 {

    /**
     * Set once per instance; only 1 and 2 have their own branches, and every other value takes the
     * default branch of both switches.
     */
    public final int kind;

    public ReportFunction(int kind) {
        this.kind = kind;
    }

    public static final ReportFunction NON_ZERO_PRICE = new ReportFunction(1);
    public static final ReportFunction STOCK_ID = new ReportFunction(2);
    public static final ReportFunction INCOME = new ReportFunction(3);
    public static final ReportFunction CODE_RANGE_FILTER = new ReportFunction(4);

    @Override
    public boolean apply(Object value) {
        switch (kind) {
            case 1: {
                // The sign test ignores scale, so a zero of any scale is rejected.
                // A value such as 0.00 is rejected too.
                MovementItem i = (MovementItem) value;
                int h = StockMovementActivity.DEFAULT_FLAGS;
                if (i.total_price.signum() == 0) {
                    return false;
                }
                return true;
            }
            // Every kind but 1, including CODE_RANGE_FILTER, casts the value to Integer and
            // accepts 76 up to and including 96. A value that is not an Integer throws
            // ClassCastException.
            default: {
                Integer it = (Integer) value;
                DayScheduleActivity.Companion companion = DayScheduleActivity.Companion;
                return 76 <= it && it < 97;
            }
        }
    }

    @Override
    public Object transform(Object value) {
        switch (kind) {
            case 2: {
                Stock stock = (Stock) value;
                return stock.id;
            }
            // Every kind except 2 expects a StockMovements value here and returns its income.
            default: {
                StocksReports.StockMovements movements = (StocksReports.StockMovements) value;
                return movements.income;
            }
        }
    }

    /**
     * The accumulator must be a BigDecimal and the entry a date-to-item map entry; a new sum is
     * returned and the accumulator is left unchanged.
     */
    @Override
    public Object accumulateExpenses(Object accumulator, Object entry) {
        Map.Entry<Date, GeneralReportItem> entry1 = (Map.Entry<Date, GeneralReportItem>) entry;
        return ((BigDecimal) accumulator).add(entry1.getValue().expenses);
    }
}
