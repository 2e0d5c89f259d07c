package ru.dalvetix.model.stock;

public class StockItem {

	public enum Unit {}
}
