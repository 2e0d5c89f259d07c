/*
 * Describes one product in a stock as a database row, an object read from JSON and a Parcel. The
 * Unit enum ties each measure to two string resources, and the static helpers turn these into a
 * full title or a short name, with their own defaults when no unit is set. equals and hashCode
 * compare content field by field and leave out the stock, brand and category names. Parceling
 * writes the price as text and the unit as an ordinal, with markers for null.
 */
package ru.dalvetix.model.stock;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Model;

/**
 * A product kept in a stock: its price per unit, the quantity left, and the stock, brand and
 * category it belongs to.
 */
@Table(name = "StockItems")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StockItem extends Model implements Parcelable {

	/**
	 * Order matters: writeToParcel stores a unit by its ordinal, so reordering or inserting
	 * constants changes how a parcel written before the change is read.
	 */
	public enum Unit {
		piece(R.string.stock_unit_piece_title, R.string.stock_unit_piece),
		ml(R.string.stock_unit_ml_title, R.string.stock_unit_ml),
		l(R.string.stock_unit_l_title, R.string.stock_unit_l),
		g(R.string.stock_unit_g_title, R.string.stock_unit_g),
		kg(R.string.stock_unit_kg_title, R.string.stock_unit_kg);

		final int titleRes;
		final int nameRes;

		Unit(int titleRes, int nameRes) {
			this.titleRes = titleRes;
			this.nameRes = nameRes;
		}
	}

	@Column(name = "StockItemId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "Name")
	public String name;

	@Column(name = "Description")
	public String description;

	@Column(name = "VendorCode")
	public String vendor_code;

	/**
	 * Starts at zero rather than null, but the Parcel constructor sets it to null when a null
	 * price was written.
	 */
	@Column(name = "Price")
	public BigDecimal price = BigDecimal.ZERO;

	@Column(name = "Quantity")
	public int quantity;

	@Column(name = "Unit")
	public Unit unit;

	@Column(name = "Active")
	public boolean active = true;

	@Column(name = "StockId", index = true)
	public int stock_id;

	@Column(name = "StockName")
	public String stock_name;

	@Column(name = "BrandId")
	public int stock_item_brand_id;

	@Column(name = "BrandName")
	public String stock_item_brand_name;

	@Column(name = "CategoryId")
	public int stock_item_category_id;

	@Column(name = "CategoryName")
	public String stock_item_category_name;

	public StockItem() {
	}

	/**
	 * The full name of a unit, e.g. "Milliliters"; empty for none.
	 */
	public static String getUnitTitle(Context context, Unit unit) {
		// Without a unit the title is an empty string, while getUnitName falls back to piece.
		return unit != null ? context.getString(unit.titleRes) : "";
	}

	/**
	 * The short name of a unit, e.g. "ml"; pieces for none.
	 */
	public static String getUnitName(Context context, Unit unit) {
		return context.getString((unit != null ? unit : Unit.piece).nameRes);
	}

	/**
	 * Gives the same result as getUnitName(context, unit); for example Unit.kg gives the text of
	 * R.string.stock_unit_kg.
	 */
	public static String formatUnit(Context context, Unit unit) {
		return getUnitName(context, unit);
	}

	public final String getUnitName(Context context) {
		return getUnitName(context, unit);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// By content: StockDetailsActivity saves an item only when its hash differs from the one
		// taken on opening.
		StockItem other = (StockItem) o;
		return id == other.id && java.util.Objects.equals(name, other.name)
				&& java.util.Objects.equals(description, other.description)
				&& java.util.Objects.equals(vendor_code, other.vendor_code)
				&& java.util.Objects.equals(price, other.price) && quantity == other.quantity && unit == other.unit
				&& active == other.active && stock_id == other.stock_id
				&& stock_item_brand_id == other.stock_item_brand_id
				&& stock_item_category_id == other.stock_item_category_id;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares, so equal items get equal hashes; stock_name
		// and the brand and category names are left out of both.
		return java.util.Objects.hash(id, name, description, vendor_code, price, quantity, unit, active,
				stock_id, stock_item_brand_id, stock_item_category_id);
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
		dest.writeString(vendor_code);
		// The BigDecimal travels as its string, so a price of 12.50 keeps its scale of two; null
		// is written as a null string and read back as null.
		dest.writeString(price != null ? price.toString() : null);
		dest.writeInt(quantity);
		// -1 marks no unit; the constructor maps any negative value back to null and any other
		// value to Unit.values() at that index, for example 1 to ml.
		dest.writeInt(unit != null ? unit.ordinal() : -1);
		dest.writeByte((byte) (active ? 1 : 0));
		dest.writeInt(stock_id);
		dest.writeString(stock_name);
		dest.writeInt(stock_item_brand_id);
		dest.writeString(stock_item_brand_name);
		dest.writeInt(stock_item_category_id);
		dest.writeString(stock_item_category_name);
	}

	public StockItem(Parcel in) {
		id = in.readInt();
		name = in.readString();
		description = in.readString();
		vendor_code = in.readString();
		// Read in the same order writeToParcel wrote; the price string, for example "99.90",
		// becomes a BigDecimal again.
		String priceText = in.readString();
		price = priceText != null ? new BigDecimal(priceText) : null;
		quantity = in.readInt();
		int unitIndex = in.readInt();
		unit = unitIndex >= 0 ? Unit.values()[unitIndex] : null;
		active = in.readByte() != 0;
		stock_id = in.readInt();
		stock_name = in.readString();
		stock_item_brand_id = in.readInt();
		stock_item_brand_name = in.readString();
		stock_item_category_id = in.readInt();
		stock_item_category_name = in.readString();
	}

	public static final Creator<StockItem> CREATOR = new Creator<StockItem>() {
		@Override
		public StockItem createFromParcel(Parcel in) {
			return new StockItem(in);
		}

		@Override
		public StockItem[] newArray(int size) {
			return new StockItem[size];
		}
	};
}
