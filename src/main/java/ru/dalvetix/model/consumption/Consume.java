/*
 * One stored expense; groupAmountsByCategory turns a list of them into sums per category.
 */
package ru.dalvetix.model.consumption;

import android.content.Context;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Model;

/**
 * One expense of the master.
 */
@Table(name = "Consumes")
public class Consume extends Model {

	/**
	 * Saving an expense whose ConsumeId is already stored replaces the old row.
	 */
	@Column(name = "ConsumeId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "Amount")
	public BigDecimal amount = BigDecimal.ZERO;

	@Column(name = "Date", index = true)
	public Date date;

	@Column(name = "Description")
	public String description;

	@Column(name = "ExpenseCategory")
	public Category expense_category;

	public Consume() {
	}

	/**
	 * The sums of the expenses per category name, in the order the categories first appear;
	 * expenses without a category go under "no category".
	 */
	public static LinkedHashMap<String, BigDecimal> groupAmountsByCategory(ArrayList<Consume> consumes, Context context) {
		LinkedHashMap<String, BigDecimal> amounts = new LinkedHashMap<>();
		String noCategory = context.getString(R.string.consumption_no_category);
		for (Consume consume : consumes) {
			// Grouping is by name, so two categories with the same name share one sum.
			String key = consume.expense_category != null ? consume.expense_category.name : noCategory;
			BigDecimal amount = consume.amount != null ? consume.amount : BigDecimal.ZERO;
			BigDecimal sum = amounts.get(key);
			// Example: Food 10, no category 5, then Food 2.50 give Food 12.50 followed by no
			// category 5, in first-seen order; a null amount adds zero.
			amounts.put(key, sum != null ? sum.add(amount) : amount);
		}
		return amounts;
	}
}
