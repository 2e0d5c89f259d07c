/*
 * Holds one page of stock movements with the pagination data that came with it.
 */
package ru.dalvetix.model.stock;

import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;

/**
 * A page of stock movements.
 */
public class MovementsItemResult {
	public PaginationResult.Pagination pagination;
	public ArrayList<MovementItem> stock_movements;
}
