package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A payment of the master for the service (tariff, SMS) or a card authorization; status is "new",
 * "pending", "paid" or "failed".
 */
@Table(name = "Payments")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Payment extends Model {

	@Column(name = "PaymentId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "Amount")
	public BigDecimal amount = BigDecimal.ZERO;

	@Column(name = "Status")
	public String status;

	/** A card check rather than a charge */
	@Column(name = "Authorization")
	public boolean authorization;

	@Column(name = "PaymentPurposeId")
	public int payment_purpose_id;

	@Column(name = "CreatedAt")
	public Date created_at;

	public Payment() {
	}
}
