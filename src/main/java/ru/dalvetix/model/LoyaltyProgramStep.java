package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A step of a master's loyalty program: from events_count sessions on, a client gets discount
 * percent off.
 */
@Table(name = "LoyaltyProgramSteps")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LoyaltyProgramStep extends Model implements Comparable<LoyaltyProgramStep> {

	@Column(name = "StepId", index = true)
	public int id;

	@Column(name = "MasterId", index = true)
	public int masterId;

	@Column(name = "EventsCount")
	public int events_count;

	@Column(name = "Discount")
	public int discount;

	public LoyaltyProgramStep() {
	}

	/** Steps go in the order of their session counts. */
	@Override
	public int compareTo(LoyaltyProgramStep other) {
		return Integer.compare(events_count, other.events_count);
	}
}
