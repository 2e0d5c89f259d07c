/*
 * A page of reviews. The list starts out empty, and getItems restores it if parsing set it to
 * null.
 */
package ru.dalvetix.model;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;
import ru.dalvetix.model.marketplace.Review;

/**
 * A page of a master's reviews.
 */
public class ReviewPaginationResult extends GenericPaginationResult<Review> {
	public ArrayList<Review> reviews = new ArrayList<>();

	@Override
	public ArrayList<Review> getItems() {
		if (reviews == null) reviews = new ArrayList<>();
		return reviews;
	}
}
