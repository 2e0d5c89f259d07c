package ru.dalvetix.model;

import java.math.BigDecimal;

/**
 * The fee the service takes for a withdrawal.
 */
public class WithdrawCommission {
	public BigDecimal service_fee_amount;
}
