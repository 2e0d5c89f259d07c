package ru.dalvetix.model;

public class MarketingTemplate {

	public static class Channels {}

	public static class Notice {}

	public static class Recurrence {}
}
