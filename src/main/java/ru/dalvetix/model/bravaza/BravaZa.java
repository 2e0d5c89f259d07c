/*
 * A mailing that is both a stored row and a JSON object, and that screens can pass in a Parcel.
 * The parcel carries five fields in a fixed order, which the Parcel constructor reads back the
 * same way.
 */
package ru.dalvetix.model.bravaza;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

import ru.dalvetix.model.Model;

/**
 * An SMS mailing of a master to chosen clients.
 */
@Table(name = "BravaZa")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class BravaZa extends Model implements Parcelable {

	/**
	 * Saving a mailing whose BravaZaId is already stored replaces that row instead of adding a
	 * second one.
	 */
	@Column(name = "BravaZaId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	/**
	 * Indexed so the mailings of one master can be selected by this column.
	 */
	@Column(name = "MasterId", index = true)
	public int masterId;

	@Column(name = "Name")
	public String name;

	@Column(name = "Body")
	public String body;

	@Column(name = "DispatchTime")
	public Date dispatchTime;

	public BravaZa() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(masterId);
		dest.writeString(name);
		dest.writeString(body);
		// A missing dispatch time is written as Long.MIN_VALUE, which the Parcel constructor turns
		// back into null.
		dest.writeLong(dispatchTime != null ? dispatchTime.getTime() : Long.MIN_VALUE);
	}

	public BravaZa(Parcel in) {
		id = in.readInt();
		masterId = in.readInt();
		name = in.readString();
		body = in.readString();
		long time = in.readLong();
		dispatchTime = time != Long.MIN_VALUE ? new Date(time) : null;
	}

	public static final Creator<BravaZa> CREATOR = new Creator<BravaZa>() {
		@Override
		public BravaZa createFromParcel(Parcel in) {
			return new BravaZa(in);
		}

		@Override
		public BravaZa[] newArray(int size) {
			return new BravaZa[size];
		}
	};
}
