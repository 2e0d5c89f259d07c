package ru.dalvetix.model.stock;

/**
 * The answer to a saved movement: the movement and its item with the new quantity.
 */
public class MovementItemResult {
	public StockItem stock_item;
	public MovementItem stock_movement;
}
