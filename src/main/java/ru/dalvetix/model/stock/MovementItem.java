package ru.dalvetix.model.stock;

public class MovementItem {

	public enum OperationType { income, outcome, outcome_sell }
}
