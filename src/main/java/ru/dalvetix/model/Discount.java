/*
 * Holds a master's discount for one service, kept in a local table, read from JSON and carried
 * between screens in a Parcel. appliesTo checks is_active and the day range first and act_slots
 * last. isApplicableFor repeats that check for each quarter of a session, and getInterval fills
 * open ends from the slot map.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.model.actions.DiscountPhotoVersions;

/**
 * A master's special price for one service, valid between begins_at and ends_at (either may be
 * open). When act_slots is set, it holds per day the quarter-hour slots (0 is 00:00, 95 is 23:45)
 * that the price covers.
 */
@Table(name = "Discounts")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Discount extends Model implements Parcelable {

	/**
	 * Saving another row with the same DiscountId replaces the old row instead of failing.
	 */
	@Column(name = "DiscountId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "MasterId", index = true)
	public int master_id;

	@Column(name = "ServiceId", index = true)
	public int service_id;

	@Column(name = "Price")
	public BigDecimal price = BigDecimal.ZERO;

	@Column(name = "Description")
	public String description;

	@Column(name = "BeginsAt")
	public Date begins_at;

	@Column(name = "EndsAt")
	public Date ends_at;

	@Column(name = "ActSlots")
	public DaySlotMap act_slots;

	@Column(name = "IsActive")
	public boolean is_active = true;

	@Column(name = "IsAgreeToMarketplace")
	public boolean is_agree_to_marketplace;

	@Column(name = "PhotoVersions")
	public DiscountPhotoVersions photo_versions;

	public Discount() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a change to one must be matched
	 * in the other.
	 */
	public Discount(Parcel in) {
		id = in.readInt();
		master_id = in.readInt();
		service_id = in.readInt();
		String value = in.readString();
		// The price travels as its decimal string, so its scale survives; for example, 1500.50
		// stays 1500.50.
		price = value != null ? new BigDecimal(value) : null;
		description = in.readString();
		long begins = in.readLong();
		// Long.MIN_VALUE marks an absent date, so a null date comes back as null.
		begins_at = begins != Long.MIN_VALUE ? new Date(begins) : null;
		long ends = in.readLong();
		ends_at = ends != Long.MIN_VALUE ? new Date(ends) : null;
		act_slots = (DaySlotMap) in.readSerializable();
		is_active = in.readByte() != 0;
		is_agree_to_marketplace = in.readByte() != 0;
		photo_versions = in.readParcelable(DiscountPhotoVersions.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(master_id);
		dest.writeInt(service_id);
		dest.writeString(price != null ? price.toString() : null);
		dest.writeString(description);
		dest.writeLong(begins_at != null ? begins_at.getTime() : Long.MIN_VALUE);
		dest.writeLong(ends_at != null ? ends_at.getTime() : Long.MIN_VALUE);
		dest.writeSerializable(act_slots);
		dest.writeByte((byte) (is_active ? 1 : 0));
		dest.writeByte((byte) (is_agree_to_marketplace ? 1 : 0));
		dest.writeParcelable(photo_versions, flags);
	}

	public static final Creator<Discount> CREATOR = new Creator<Discount>() {
		@Override
		public Discount createFromParcel(Parcel in) {
			return new Discount(in);
		}

		@Override
		public Discount[] newArray(int size) {
			return new Discount[size];
		}
	};

	/**
	 * The days the discount runs: its own dates, else the first and last day of its slots.
	 */
	public final DateInterval getInterval() {
		Date start = begins_at;
		Date end = ends_at;
		// With an empty slot map, open ends stay null, so the interval can stay open on either
		// side.
		if (act_slots != null && !act_slots.isEmpty()) {
			if (start == null) start = act_slots.firstKey();
			if (end == null) end = act_slots.lastDate();
		}
		return new DateInterval(start, end);
	}

	public final DateInterval getPeriod() {
		return getInterval();
	}

	public final boolean hasPhoto() {
		// A photo counts when either rct or original is non-empty.
		return photo_versions != null && !(TextUtils.isEmpty(photo_versions.rct) && TextUtils.isEmpty(photo_versions.original));
	}

	/**
	 * Compares the day's midnight in the default time zone, so the time within the given date does
	 * not matter.
	 */
	private boolean coversDay(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		Date dayStart = day.getTime();
		// begins_at is cut to its midnight, so a discount beginning at 14:00 still covers that
		// whole day. The day's midnight must not be after ends_at, so a day counts when ends_at
		// falls on or after its 00:00.
		return (begins_at == null || !dayStart.before(startOfDay(begins_at))) && (ends_at == null || !dayStart.after(ends_at));
	}

	private static Date startOfDay(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}

	/**
	 * Whether the discount covers the slot of that day.
	 */
	public final boolean appliesTo(Date date, int slot) {
		// An inactive discount never applies, and a day outside the range fails before any slot is
		// looked at.
		if (!is_active || !coversDay(date)) return false;
		// Without a slot map, every slot of a covered day is included.
		return act_slots == null || act_slots.isEmpty() || act_slots.containsSlot(date, slot);
	}

	public final boolean isApplicable(Date date, int slot) {
		return appliesTo(date, slot);
	}

	/**
	 * Whether the discount covers a session that starts at datetime and lasts duration quarters
	 * of an hour: every quarter must be covered.
	 */
	public final boolean isApplicableFor(Date datetime, int duration) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(datetime);
		// Slot of the start, with minutes rounded down to the quarter; for example, 10:40 gives
		// 10*4 + 40/15 = 42.
		int first = calendar.get(Calendar.HOUR_OF_DAY) * 4 + calendar.get(Calendar.MINUTE) / 15;
		// A duration of 0 or less still checks the starting slot; start 42 with duration 3 checks
		// 42, 43 and 44.
		for (int slot = first; slot < first + Math.max(1, duration); slot++) {
			if (!appliesTo(datetime, slot)) return false;
		}
		return true;
	}
}
