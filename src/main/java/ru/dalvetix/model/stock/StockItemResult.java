package ru.dalvetix.model.stock;

import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;

/**
 * A page of stock items.
 */
public class StockItemResult {
	public PaginationResult.Pagination pagination;
	public ArrayList<StockItem> stock_items;
}
