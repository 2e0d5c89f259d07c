/*
 * Holds a service as read from JSON and exposed through the IService getters and setters. The
 * mapper reads and writes its public fields. Equality is based on id, duration, price and name,
 * and hashing on id alone.
 */
package ru.dalvetix.model;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ContactService implements IService, Serializable
{
	public int group_id;

	public float duration;

	public String name;

	public BigDecimal price;

	public int master_kind_id;

	public String description;

	public int id;

	public String currency_name;

	public ArrayList< Discount > active_discounts;

	@Override
	public boolean equals( Object obj )
	{
		// Uses isInstance, so subclasses of ContactService also pass this check.
		if( obj == null || !ContactService.class.isInstance( obj ) )
		{
			return false;
		}
		ContactService service = ( ContactService ) obj;
		if( service.id != id )
		{
			return false;
		}
		if( service.duration != duration )
		{
			return false;
		}
		// Prices are compared with compareTo, so 100 and 100.00 count as equal though
		// BigDecimal.equals would not. Two null prices are equal; one null price is not.
		if( service.price == null ? price != null : price == null || service.price.compareTo( price ) != 0 )
		{
			return false;
		}
		if( !service.name.equals( name ) )
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// Only id feeds the hash, which stays consistent with equals because equal services always
		// share an id.
		return id;
	}

	@Override
	public void setServiceId( int id )
	{
		this.id = id;
	}

	@Override
	public void setName( String name )
	{
		this.name = name;
	}

	@Override
	public void setDescription( String description )
	{
		this.description = description;
	}

	@Override
	public void setDuration( float duration )
	{
		this.duration = duration;
	}

	@Override
	public void setPrice( BigDecimal price )
	{
		this.price = price;
	}

	@Override
	public void setGroupId( int id )
	{
		this.group_id = id;
	}

	@Override
	public int getServiceId()
	{
		return id;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public float getDuration()
	{
		return duration;
	}

	@Override
	public BigDecimal getPrice()
	{
		return price;
	}

	@Override
	public int getGroupId()
	{
		return group_id;
	}

	@Override
	public int getMasterKindId()
	{
		return master_kind_id;
	}

	@Override
	public String getCurrencyName()
	{
		return currency_name;
	}

	@Override
	public String getDescription()
	{
		// An empty string is returned as null, so callers and the JSON writer treat empty and
		// missing descriptions alike.
		return( !TextUtils.isEmpty( description ) )
			? description
			: null;
	}
}
