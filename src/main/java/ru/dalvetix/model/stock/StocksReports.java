package ru.dalvetix.model.stock;

import java.util.ArrayList;

/**
 * The stock report of a period: the totals of each kind of movement, overall and per item.
 */
public class StocksReports {

	public Report report;

	public static class Report {
		public Stats stats;
	}

	public static class Stats {
		public Summary summary;
		public ArrayList<StockItem> stockItems;
	}

	public static class Summary {
		public StockMovements stockMovements;
	}

	public static class StockItem {
		public int id;
		public String name;
		public StockMovements stockMovements;
	}

	/**
	 * Totals per kind: bought in, used up, sold, used in sessions. A kind without movements is null.
	 */
	public static class StockMovements {
		public ReportMovement income;
		public ReportMovement outcome;
		public ReportMovement outcomeSell;
		public ReportMovement outcomeCalendarEvent;
	}

	public static class ReportMovement {
		public double quantity;
		/** In kopeks */
		public long totalPrice;
	}
}
