/*
 * A review parsed from JSON; two reviews are equal when they share id, rating, event and text.
 */
package ru.dalvetix.model.marketplace;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

import ru.dalvetix.model.Contact;

/**
 * A customer's review of a session with a master: a rating from 1 to 5 and a text.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Review {
	public int id;
	public int master_id;
	public int event_id;
	public int rating;
	public String body;
	public Date created_at;
	public Contact customer;

	public Review() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Review review = (Review) o;
		return id == review.id && rating == review.rating && event_id == review.event_id
				&& (body != null ? body.equals(review.body) : review.body == null);
	}

	@Override
	public int hashCode() {
		// Uses only fields that equals also compares, so equal reviews hash alike; e.g. id 7 and
		// rating 5 give 31 * 7 + 5 = 222.
		return 31 * id + rating;
	}
}
