package ru.dalvetix.model;

import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;

/**
 * A page of a salon's employees.
 */
public class EmployeePaginationResult extends PaginationResult {
	public ArrayList<Master> employees = new ArrayList<>();
}
