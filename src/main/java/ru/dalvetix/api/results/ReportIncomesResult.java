/*
 * Income of a report as an exact decimal, with its session count.
 */
package ru.dalvetix.api.results;

import java.math.BigDecimal;

public class ReportIncomesResult {
    public BigDecimal income = BigDecimal.ZERO;
    public int sessions;
}
