package ru.dalvetix.model;

import java.math.BigDecimal;

/**
 * The master's account that collected prepayments: its id and the amount on it, in kopecks.
 */
public class SavingAccount {
    public int id;
    public BigDecimal amount = BigDecimal.ZERO;
}
