/*
 * Orders marketplace reviews by created_at, newest first, through one shared comparator. The class
 * cannot be instantiated.
 */
package com.google.android.material.color.utilities;

import java.util.Comparator;

import ru.dalvetix.model.marketplace.Review;

/**
 * The app's review order: newest first, reviews without a date last.
 */
public final class ReviewOrder {
    public static final Comparator<Review> NEWEST_FIRST = new Comparator<Review>() {
        @Override
        public int compare(Review first, Review second) {
            if (first.created_at == null || second.created_at == null) {
                // A null date sorts after any dated review. Null against dated gives 1, dated
                // against null gives -1, and two nulls tie at 0.
                return first.created_at == null ? (second.created_at == null ? 0 : 1) : -1;
            }
            return second.created_at.compareTo(first.created_at);
        }
    };

    private ReviewOrder() {
    }
}
