/*
 * A promocode passed between components as a Parcelable. The Parcel constructor reads its four
 * fields back in the order writeToParcel writes them.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A promocode of the master that a customer applies to a booking: discount percent off.
 */
public class Promocode implements Parcelable {

	public int id;
	public String name;
	public String description;
	public int discount;

	public Promocode() {
	}

	/**
	 * Reads id, name, description and discount in the exact order writeToParcel uses. Any change
	 * must be made on both sides.
	 */
	public Promocode(Parcel in) {
		id = in.readInt();
		name = in.readString();
		description = in.readString();
		discount = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeInt(discount);
	}

	public static final Creator<Promocode> CREATOR = new Creator<Promocode>() {
		@Override
		public Promocode createFromParcel(Parcel in) {
			return new Promocode(in);
		}

		@Override
		public Promocode[] newArray(int size) {
			return new Promocode[size];
		}
	};
}
