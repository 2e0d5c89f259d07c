package ru.dalvetix.model;

public class PrepaymentSettings {

	public static class PaymentSetting {}
}
