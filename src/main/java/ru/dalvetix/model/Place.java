/*
 * A city stored as a database row, parsed from JSON and passed as a Parcelable. Two places count
 * as equal when their ids match, and writeToParcel and the Parcel constructor keep one field
 * order.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A city or town that masters work in and customers search.
 */
@Table(name = "Places")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Place extends Model implements Parcelable {

	@Column(name = "PlaceId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "Name")
	public String name;

	@Column(name = "RegionName")
	public String region_name;

	@Column(name = "Lat")
	public float lat;

	@Column(name = "Lon")
	public float lon;

	/** The city has metro stations to choose from */
	@Column(name = "IsAnyMetros")
	public boolean is_any_metros;

	public Place() {
	}

	public final String getName() {
		// Gives an empty string instead of null, so toString and callers can use the name without
		// checking it.
		return name != null ? name : "";
	}

	/**
	 * Only the id is compared, so a place from the database and one fresh from the server with
	 * different names or coordinates are still equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return id == ((Place) o).id;
	}

	@Override
	public int hashCode() {
		// The id alone is the hash, in line with equals, so equal places land in the same bucket
		// of hash sets and maps.
		return id;
	}

	@Override
	public String toString() {
		// Goes through getName, so a place without a name prints as an empty string, never as
		// null.
		return getName();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order the Parcel constructor reads. The boolean goes as one byte, 1 or 0,
		// and reads back as true for any nonzero value.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(region_name);
		dest.writeFloat(lat);
		dest.writeFloat(lon);
		dest.writeByte((byte) (is_any_metros ? 1 : 0));
	}

	public Place(Parcel in) {
		id = in.readInt();
		name = in.readString();
		region_name = in.readString();
		lat = in.readFloat();
		lon = in.readFloat();
		is_any_metros = in.readByte() != 0;
	}

	public static final Creator<Place> CREATOR = new Creator<Place>() {
		@Override
		public Place createFromParcel(Parcel in) {
			return new Place(in);
		}

		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}
	};
}
