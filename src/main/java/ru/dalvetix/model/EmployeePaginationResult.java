/*
 * Exposes the salon's employees as the page items of the generic pagination result, never
 * returning null.
 */
package ru.dalvetix.model;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;

/**
 * A page of a salon's employees.
 */
public class EmployeePaginationResult extends GenericPaginationResult<Master> {
	public ArrayList<Master> employees = new ArrayList<>();

	@Override
	public ArrayList<Master> getItems() {
		// The public field may have been set to null, so an empty list is restored and stored.
		if (employees == null) employees = new ArrayList<>();
		return employees;
	}
}
