/*
 * Stores one row per date in the GeneralReport table through ActiveAndroid, with fact, plan,
 * expenses and profit amounts as BigDecimal columns.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.math.BigDecimal;
import java.util.Date;

@Table(name = "GeneralReport")
public class GeneralReportEntity extends Model {

    /**
     * Unique per date: saving another row with the same date replaces the stored one.
     */
    @Column(index = true, name = "Date", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public Date date;

    @Column(name = "Fact")
    public BigDecimal fact;

    @Column(name = "Plan")
    public BigDecimal plan;

    @Column(name = "Expenses")
    public BigDecimal expenses;

    @Column(name = "Profit")
    public BigDecimal profit;
}
