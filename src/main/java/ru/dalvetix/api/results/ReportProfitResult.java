/*
 * Profit of a report as an exact decimal, zero until set.
 */
package ru.dalvetix.api.results;

import java.math.BigDecimal;

public class ReportProfitResult {
    public BigDecimal profit = BigDecimal.ZERO;
}
