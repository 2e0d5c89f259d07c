/*
 * Holds one product category of a stock as a row of its own table, an object read from JSON and a
 * Parcel, which also travels inside a Stock's category list.
 */
package ru.dalvetix.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import ru.dalvetix.model.Model;

/**
 * A category of products in a stock; parent_id 0 marks a top category.
 */
@Table(name = "StockCategories")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StockCategory extends Model implements Parcelable {

	@Column(name = "CategoryId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "Name")
	public String name;

	@Column(name = "Active")
	public boolean active = true;

	/**
	 * Indexed, which speeds up looking up the categories of one stock by this id.
	 */
	@Column(name = "StockId", index = true)
	public int stock_id;

	@Column(name = "ParentId")
	public int parent_id;

	public StockCategory() {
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
		// Five values in a fixed order: id, name, active as a byte, stock_id, parent_id. The
		// Parcel constructor must read them in the same sequence, or every later field shifts.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeByte((byte) (active ? 1 : 0));
		dest.writeInt(stock_id);
		dest.writeInt(parent_id);
	}

	public StockCategory(Parcel in) {
		id = in.readInt();
		name = in.readString();
		active = in.readByte() != 0;
		stock_id = in.readInt();
		parent_id = in.readInt();
	}

	public static final Creator<StockCategory> CREATOR = new Creator<StockCategory>() {
		@Override
		public StockCategory createFromParcel(Parcel in) {
			return new StockCategory(in);
		}

		@Override
		public StockCategory[] newArray(int size) {
			return new StockCategory[size];
		}
	};
}
