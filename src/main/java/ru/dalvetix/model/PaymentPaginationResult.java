package ru.dalvetix.model;

public class PaymentPaginationResult {
}
