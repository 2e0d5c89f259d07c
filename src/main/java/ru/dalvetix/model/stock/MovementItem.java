/*
 * A stock movement stored as a row, parsed from JSON and passed in a Parcel. The parcel writes
 * eleven fields in a fixed order that the Parcel constructor reads back the same way. Null dates
 * are encoded as Long.MIN_VALUE, a null type as -1, and the price as text.
 */
package ru.dalvetix.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.Date;

import ru.dalvetix.model.Model;

/**
 * One movement of a stock item: bought in (income), used up (outcome) or sold to a customer
 * (outcome_sell), possibly in a session (calendar_event_id).
 */
@Table(name = "StockMovements")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MovementItem extends Model implements Parcelable {

	/**
	 * The parcel stores a type by ordinal, so the order of these constants decides how a parcel
	 * decodes.
	 */
	public enum OperationType {
		income, outcome, outcome_sell
	}

	/**
	 * Indexed but not marked unique, unlike the ids of the other stored models here, so no
	 * replace-on-conflict applies to MovementId.
	 */
	@Column(name = "MovementId", index = true)
	public int id;

	@Column(name = "StockItemId", index = true)
	public int stock_item_id;

	@Column(name = "StockItemName")
	public String stock_item_name;

	@Column(name = "OperationType")
	public OperationType operation_type = OperationType.income;

	@Column(name = "Quantity")
	public int quantity;

	@Column(name = "TotalPrice")
	public BigDecimal total_price = BigDecimal.ZERO;

	@Column(name = "Description")
	public String description;

	@Column(name = "Date")
	public Date date;

	@Column(name = "Datetime")
	public Date datetime;

	@Column(name = "CustomerId")
	public int customer_id;

	@Column(name = "CalendarEventId", index = true)
	public int calendar_event_id;

	public MovementItem() {
	}

	/** Over the fields that the operation screen edits, so that it can tell a changed movement from an unchanged one. */
	@Override
	public int hashCode() {
		return java.util.Objects.hash(id, stock_item_id, operation_type, quantity, total_price, description, date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(stock_item_id);
		dest.writeString(stock_item_name);
		dest.writeInt(operation_type != null ? operation_type.ordinal() : -1);
		dest.writeInt(quantity);
		// Sending the price as its string keeps the exact BigDecimal value and scale, which new
		// BigDecimal(String) restores on reading; null stays null.
		dest.writeString(total_price != null ? total_price.toString() : null);
		dest.writeString(description);
		dest.writeLong(date != null ? date.getTime() : Long.MIN_VALUE);
		dest.writeLong(datetime != null ? datetime.getTime() : Long.MIN_VALUE);
		dest.writeInt(customer_id);
		dest.writeInt(calendar_event_id);
	}

	/**
	 * The reads must follow the exact order of writeToParcel, and any added field needs the same
	 * place in both.
	 */
	public MovementItem(Parcel in) {
		id = in.readInt();
		stock_item_id = in.readInt();
		stock_item_name = in.readString();
		int type = in.readInt();
		// -1 marks a missing type and reads back as null, not as the income default.
		operation_type = type >= 0 ? OperationType.values()[type] : null;
		quantity = in.readInt();
		String price = in.readString();
		total_price = price != null ? new BigDecimal(price) : null;
		description = in.readString();
		long dateMillis = in.readLong();
		// Long.MIN_VALUE marks a missing value for both date fields.
		date = dateMillis != Long.MIN_VALUE ? new Date(dateMillis) : null;
		long datetimeMillis = in.readLong();
		datetime = datetimeMillis != Long.MIN_VALUE ? new Date(datetimeMillis) : null;
		customer_id = in.readInt();
		calendar_event_id = in.readInt();
	}

	public static final Creator<MovementItem> CREATOR = new Creator<MovementItem>() {
		@Override
		public MovementItem createFromParcel(Parcel in) {
			return new MovementItem(in);
		}

		@Override
		public MovementItem[] newArray(int size) {
			return new MovementItem[size];
		}
	};
}
