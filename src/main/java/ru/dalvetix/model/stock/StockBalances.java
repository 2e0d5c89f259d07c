package ru.dalvetix.model.stock;

import java.util.ArrayList;

/**
 * The stock items with the quantities left.
 */
public class StockBalances {
	public ArrayList<StockItem> stock_items;
}
