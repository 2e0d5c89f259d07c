/*
 * Holds one stock as a row of the Stocks table, an object read from JSON and a Parcel passed
 * between screens. Its category list travels inside the parcel as a typed list of StockCategory.
 */
package ru.dalvetix.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import ru.dalvetix.model.Model;

/**
 * A place where the master keeps products; its categories come with it.
 */
@Table(name = "Stocks")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Stock extends Model implements Parcelable {

	/**
	 * Saving a stock whose id is already stored replaces that row, so saving a stock fetched again
	 * updates it instead of failing.
	 */
	@Column(name = "StockId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "Name")
	public String name;

	@Column(name = "Active")
	public boolean active = true;

	@Column(name = "MasterId", index = true)
	public int masterId;

	@Column(name = "Categories")
	public ArrayList<StockCategory> stock_item_categories;

	public Stock() {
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
		// The Parcel constructor reads these five values back in exactly this order, so a new
		// field must be added at the same place in both.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeByte((byte) (active ? 1 : 0));
		dest.writeInt(masterId);
		dest.writeTypedList(stock_item_categories);
	}

	public Stock(Parcel in) {
		id = in.readInt();
		name = in.readString();
		active = in.readByte() != 0;
		masterId = in.readInt();
		stock_item_categories = in.createTypedArrayList(StockCategory.CREATOR);
	}

	public static final Creator<Stock> CREATOR = new Creator<Stock>() {
		@Override
		public Stock createFromParcel(Parcel in) {
			return new Stock(in);
		}

		@Override
		public Stock[] newArray(int size) {
			return new Stock[size];
		}
	};
}
