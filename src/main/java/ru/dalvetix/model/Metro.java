/*
 * A metro station read from JSON and passed between screens as a Parcelable. Equality and hashing
 * go by id alone, so two stations with the same id but different names compare equal.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A metro station; color is its line colour as "#RRGGBB".
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Metro implements Parcelable {

	public int id;
	public String name;
	public String color;
	public double latitude;
	public double longitude;

	public Metro() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return id == ((Metro) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes must match the Parcel constructor, which reads the fields back
		// in the same order. Changing only one side scrambles the values.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(color);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public Metro(Parcel in) {
		id = in.readInt();
		name = in.readString();
		color = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	/**
	 * Lets the platform rebuild stations, and arrays of them, from a Parcel.
	 */
	public static final Creator<Metro> CREATOR = new Creator<Metro>() {
		@Override
		public Metro createFromParcel(Parcel in) {
			return new Metro(in);
		}

		@Override
		public Metro[] newArray(int size) {
			return new Metro[size];
		}
	};
}
