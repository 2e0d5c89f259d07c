package ru.dalvetix.model.stock;

import java.util.ArrayList;

/**
 * The master's stocks.
 */
public class Stocks {
	public ArrayList<Stock> stocks;
}
