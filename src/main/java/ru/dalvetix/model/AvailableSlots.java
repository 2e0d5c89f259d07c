/*
 * Stores per-master, per-day lists of slot numbers as a table row and as a JSON object. findForDay
 * reads the rows matching a master and day, and replace swaps them for this instance.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import keys.KeyBuilder;
import strings.StringUtils;

@Table(name = "AvailableSlots")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class AvailableSlots extends Model
{
	@Column(name = "MasterId")
	public int masterId;

	@Column(name = "Date")
	public Date day;

	@Column(name = "Slots")
	public ArrayList< Integer > slots;

	/**
	 * Dates are matched by their millisecond value, so the day must be the same instant that was
	 * saved; a null day throws NullPointerException.
	 */
	public static List< AvailableSlots > findForDay( int masterId, Date day )
	{
		return StringUtils.selectFrom( AvailableSlots.class )
			.where( "MasterId=? AND Date=?", masterId, day.getTime() )
			.execute();
	}

	public AvailableSlots()
	{
	}

	public AvailableSlots( int masterId, Date day, ArrayList< Integer > slots )
	{
		this.masterId = masterId;
		this.day = day;
		this.slots = slots;
	}

	/**
	 * Deletes the rows for this masterId and day before saving, so earlier rows for the same
	 * master and day don't pile up beside the new one; returns the result of save.
	 */
	public final Long replace()
	{
		KeyBuilder.deleteFrom( AvailableSlots.class )
			.where( "MasterId=? AND Date=?", masterId, day.getTime() )
			.execute();
		return save();
	}
}
