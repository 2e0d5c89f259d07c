/*
 * An expense category stored as a row. Saving one whose CategoryId is already present replaces it,
 * and its text form is just the name.
 */
package ru.dalvetix.model.consumption;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import ru.dalvetix.model.Model;

/**
 * A category of the master's expenses.
 */
@Table(name = "ExpenseCategories")
public class Category extends Model {

	@Column(name = "CategoryId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "Name")
	public String name;

	public Category() {
	}

	@Override
	public String toString() {
		return name;
	}
}
