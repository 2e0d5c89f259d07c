/*
 * Holds one brand as a row of its own table, an object read from JSON and a Parcel. toString
 * returns the name, which is what an ArrayAdapter shows for each brand.
 */
package ru.dalvetix.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import ru.dalvetix.model.Model;

/**
 * A brand of the products in the master's stocks.
 */
@Table(name = "StockBrands")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StockBrand extends Model implements Parcelable {

	/**
	 * A second save with the same brand id replaces the stored row.
	 */
	@Column(name = "BrandId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "Name")
	public String name;

	@Column(name = "Active")
	public boolean active = true;

	public StockBrand() {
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
		// Written in the order the Parcel constructor reads them: id, name, then active as a
		// single byte, 1 or 0.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeByte((byte) (active ? 1 : 0));
	}

	public StockBrand(Parcel in) {
		id = in.readInt();
		name = in.readString();
		active = in.readByte() != 0;
	}

	public static final Creator<StockBrand> CREATOR = new Creator<StockBrand>() {
		@Override
		public StockBrand createFromParcel(Parcel in) {
			return new StockBrand(in);
		}

		@Override
		public StockBrand[] newArray(int size) {
			return new StockBrand[size];
		}
	};
}
