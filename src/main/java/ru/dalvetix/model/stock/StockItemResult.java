package ru.dalvetix.model.stock;

public class StockItemResult {
}
