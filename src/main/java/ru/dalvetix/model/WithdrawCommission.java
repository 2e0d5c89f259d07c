package ru.dalvetix.model;

public class WithdrawCommission {
}
