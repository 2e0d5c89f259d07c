package ru.dalvetix.model;

import java.math.BigDecimal;

/**
 * The money of one period in the general report: the planned and actual income, the expenses
 * and what is left.
 */
public class GeneralReportItem {
	public BigDecimal plan = BigDecimal.ZERO;
	public BigDecimal fact = BigDecimal.ZERO;
	public BigDecimal expenses = BigDecimal.ZERO;
	public BigDecimal profit = BigDecimal.ZERO;
}
