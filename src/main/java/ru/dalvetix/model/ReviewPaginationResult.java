package ru.dalvetix.model;

import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;
import ru.dalvetix.model.marketplace.Review;

/**
 * A page of a master's reviews.
 */
public class ReviewPaginationResult extends PaginationResult {
	public ArrayList<Review> reviews = new ArrayList<>();
}
