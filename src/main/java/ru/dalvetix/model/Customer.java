/*
 * Holds a customer's profile as both a Customers table row and a JSON object, plus small helpers
 * for the unread-notification counter and the bonus balance.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;

@Table(name = "Customers")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Customer extends User
{
	//region Model fields
	// Table Fields
	@Column(index = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true, name = "CustomerId")
	public int id;

	@Column(name = "Name")
	public String name;

	@Column(name = "Phone")
	public String phone;

	@Column(name = "IsPhoneVerified")
	public boolean is_phone_verified;

	@Column(name = "Place")
	public Place place;

	@Column(name = "CountryCode")
	public String country_code;

	@Column(name = "RegistrationStatus")
	public String registration_status;

	@Column(name = "IsInfoNotificationsAllowed")
	public boolean is_info_notifications_allowed;

	@Column(name = "IsReceiveSms")
	public boolean is_receive_sms;

	@Column(name = "Avatar")
	public String avatar;

	@Column(name = "Email")
	public String email;

	@Column(name = "UnreadNotificationsCount")
	public int unread_notifications_count;
	//endregion

	@Column(name = "BonusPoints")
	public double bonus_points;

	/**
	 * Returns the CustomerId column, which is indexed, unique and set to REPLACE on conflict, so
	 * saving another row with the same id replaces the stored one.
	 */
	@Override
	public int getId()
	{
		return id;
	}

	public void decrementUnreadNotifications()
	{
		// The guard keeps a zero count at zero when the method is called repeatedly.
		if( unread_notifications_count != 0 )
		{
			unread_notifications_count--;
		}
	}
	
	public BigDecimal getNonNegativeBonusPoints()
	{
		// Negative balances are clamped, so -5.0 yields 0 and 12.5 stays 12.5.
		return BigDecimal.valueOf( bonus_points ).max( BigDecimal.ZERO );
	}
}
