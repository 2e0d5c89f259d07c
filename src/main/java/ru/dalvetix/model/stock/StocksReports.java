package ru.dalvetix.model.stock;

public class StocksReports {

	public static class ReportMovement {}

	public static class StockItem {}

	public static class StockMovements {}
}
