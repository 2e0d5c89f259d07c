package ru.dalvetix.model;

public class PaymentMethod {
}
