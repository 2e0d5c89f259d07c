package ru.dalvetix.model.stock;

import java.util.ArrayList;

/**
 * The brands of the master's stock items.
 */
public class StockBrands {
	public ArrayList<StockBrand> stock_item_brands;
}
