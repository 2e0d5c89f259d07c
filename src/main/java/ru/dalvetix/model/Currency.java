/*
 * Represents a currency by numeric id and display name. It offers a fixed list of six known
 * currencies, a flag drawable lookup by id, and Parcelable support so instances can pass between
 * Android components. Equality and hashing use only the id.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Arrays;
import java.util.List;

import ru.dalvetix.client.R;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Currency implements Parcelable
{
	public int id;

	public String name;

	/**
	 * Arrays.asList gives a fixed-size list, so adding or removing entries throws
	 * UnsupportedOperationException.
	 */
	public static final List< Currency > Currencies = 
			Arrays.asList( 
					new Currency( 1, "руб." ),
					new Currency( 2, "бел. руб." ),
					new Currency( 3, "евро" ),
					new Currency( 4, "шек." ),
					new Currency( 5, "тенге" ),
					new Currency( 6, "грн." ) );
	
	public static int getFlagResource( int currencyId )
	{

		switch( currencyId )
		{
			case 1:
				return R.drawable.flag_russia;
			case 2:
				return R.drawable.flag_belarus;
			case 3:
				return R.drawable.flag_germany;
			case 4:
				return R.drawable.flag_israel;
			case 5:
				return R.drawable.flag_kazakhstan;
			case 6:
				return R.drawable.flag_ukraine;
		}
		// Any id outside 1 to 6 returns 0, which is never a valid resource id.
		return 0;
	}

	public Currency()
	{
	}

	public Currency( int id, String name )
	{
		this.id = id;
		this.name = name;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel out, int flags )
	{
		// Fields are written id then name, and the Parcel constructor reads them in the same
		// order, so the two must change together.
		out.writeInt( id );
		out.writeString( name );
	}

	@Override
	public boolean equals( Object o )
	{
		if( this == o )
			return true;
		if( o == null || getClass() != o.getClass() )
			return false;

		Currency currency = ( Currency ) o;

		// The name is ignored, so getDefault() equals the id-1 entry of Currencies.
		return id == currency.id;
	}

	@Override
	public int hashCode()
	{
		return id;
	}

	public static final Creator< Currency > CREATOR = new Creator< Currency >()
	{
		@Override
		public Currency createFromParcel( Parcel in )
		{
			return new Currency( in );
		}

		@Override
		public Currency[] newArray( int i )
		{
			return new Currency[ i ];
		}
	};

	public Currency( Parcel parcel )
	{
		id = parcel.readInt();
		name = parcel.readString();
	}
	
	public static Currency getDefault()
	{
		return new Currency( 1, "руб." );
	}
}
