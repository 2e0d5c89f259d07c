/*
 * Keeps, for each day, the list of slot numbers chosen on it, in a TreeMap ordered by date.
 * containsSlot and setSlot first reduce any time to its key with AppUtils.startOfDay, so both
 * agree on keys. DaySlotConverter turns the map into a JSON object whose field names are
 * yyyy-MM-dd days and whose values are arrays of slot numbers, and back.
 */
package ru.dalvetix.model;

import androidx.lifecycle.AppLocale;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import utils.AppUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class DaySlotMap extends TreeMap< Date, ArrayList< Integer > >
{
	public DaySlotMap()
	{
	}

	public DaySlotMap( Map< ? extends Date, ? extends ArrayList< Integer > > map )
	{
		super( map );
	}

	public boolean containsSlot( Date date, int slotId )
	{
		Calendar day = Calendar.getInstance();
		day.setTime( date );
		day = AppUtils.startOfDay( day );
		Date key = day.getTime();
		if( !containsKey( key ) )
			return false;
		ArrayList< Integer > slots = get( key );
		return slots.contains( slotId );
	}

	/**
	 * Ticking adds a slot once, unticking removes it, and a day whose list ends up empty is
	 * dropped. Unticking on a missing day adds a list and removes it again, leaving the map
	 * unchanged.
	 */
	public void setSlot( Date date, int slotId, boolean checked )
	{
		Calendar day = Calendar.getInstance();
		day.setTime( date );
		day = AppUtils.startOfDay( day );
		date = day.getTime();

		if( !containsKey( date ) )
		{
			put( date, new ArrayList< Integer >() );
		}

		ArrayList< Integer > slots = get( date );
		if( checked )
		{
			if( !slots.contains( slotId ) )
			{
				slots.add( slotId );
			}
		}
		else if( slots.contains( slotId ) )
		{
			// The Integer cast selects remove(Object); without it, remove(int) would treat slotId
			// as a list index.
			slots.remove( ( Integer ) slotId );
		}

		if( slots.isEmpty() && containsKey( date ) )
		{
			remove( date );
		}
	}

	public Date lastDate()
	{
		// Throws NoSuchElementException when the map is empty, as TreeMap.lastKey does.
		return lastKey();
	}

	public static class DaySlotConverter implements TypeConverter< DaySlotMap >
	{

		@Override
		public DaySlotMap parse( JsonParser jsonParser ) throws IOException
		{
			DaySlotMap result = null;
			// Expects the parser on the opening brace of the day object; a JSON null yields null.
			if( jsonParser.getCurrentToken() != JsonToken.VALUE_NULL )
			{
				result = new DaySlotMap();
				SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd", AppLocale.instance.getLocale() );
				while( true )
				{
					Date day;
					//начинается день
					jsonParser.nextToken();
					if( jsonParser.getCurrentToken() == JsonToken.END_OBJECT )
					{
						return result;
					}
					try
					{
						// The field name is parsed as midnight in the default time zone; an
						// unparsable name leaves the day null.
						day = dateFormat.parse( jsonParser.getText() );
					}
					catch( ParseException e )
					{
						e.printStackTrace();
						day = null;
					}
					//инициализируем массив слотов для этого дня
					ArrayList< Integer > slots = new ArrayList<>();
					// Moves onto the array's opening bracket so the inner loop's first nextToken
					// reaches the first slot.
					jsonParser.nextToken();

					while( true )
					{
						//начинается слот
						jsonParser.nextToken();
						if( jsonParser.getCurrentToken() == JsonToken.END_ARRAY )
						{
							break;
						}
						// For {"<day>":[9,10]}, the inner loop adds 9 and 10 and stops at the
						// closing bracket.
						int slotNo = jsonParser.getIntValue();
						slots.add( slotNo );
					}
					result.put( day, slots );
				}
			}
			return result;
		}

		@Override
		public void serialize( DaySlotMap daySlotMap, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator ) throws IOException
		{
			if( writeFieldNameForObject )
			{
				jsonGenerator.writeFieldName( fieldName );
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd", AppLocale.instance.getLocale() );
			jsonGenerator.writeStartObject();
			// Days come out in ascending key order, and each key is formatted to its date alone,
			// so any time part of a key is lost.
			for( Date day : daySlotMap.keySet() )
			{
				jsonGenerator.writeFieldName( dateFormat.format( day ) );
				jsonGenerator.writeStartArray();
				ArrayList< Integer > slots = daySlotMap.get( day );
				for( Integer slot : slots )
				{
					jsonGenerator.writeNumber( slot );
				}
				jsonGenerator.writeEndArray();
			}
			jsonGenerator.writeEndObject();
		}
	}
}
