/*
 * Tracks the sending of one mailing, stored as a row and passable in a Parcel. The mailing is
 * linked by bravaZaId and fetched through getDispatch. Progress is the share of sent ids among the
 * to-send and sent ids together.
 */
package ru.dalvetix.model.bravaza;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.model.Model;

/**
 * The sending of a mailing from the master's phone: to whom it goes, to whom it went, and its
 * state (0 waiting, 1 sending, 2 done, 3 canceled, 4 failed).
 */
@Table(name = "BravaZaInProgress")
public class BravaZaInProgress extends Model implements Parcelable {

	public static final int STATE_WAITING = 0;
	public static final int STATE_SENDING = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_CANCELED = 3;
	public static final int STATE_FAILED = 4;

	/** The mailing's id */
	@Column(name = "BravaZa", index = true)
	public int bravaZaId;

	@Column(name = "State")
	public int state = STATE_WAITING;

	@Column(name = "StartTime")
	public Date startTime;

	@Column(name = "ContactIds")
	public ArrayList<Integer> contactIds = new ArrayList<>();

	@Column(name = "ContactIdsToSend")
	public ArrayList<Integer> contactIdsToSend = new ArrayList<>();

	@Column(name = "ContactIdsSent")
	public ArrayList<Integer> contactIdsSent = new ArrayList<>();

	@Column(name = "ErrorMessage")
	public String errorMessage;

	/** Same as bravaZaId: the screens match progress and mailing by it */
	public int id;

	public BravaZaInProgress() {
	}

	/**
	 * Queries the stored mailing whose BravaZaId equals bravaZaId and takes a single row.
	 */
	public final BravaZa getDispatch() {
		return new Select().from(BravaZa.class).where("BravaZaId=?", bravaZaId).executeSingle();
	}

	/**
	 * @return percent of the messages sent
	 */
	public final int getProgress() {
		// Counts only the two lists; contactIds plays no part. Example: 3 to send and 1 sent give
		// 1 * 100 / 4 = 25, and 1 sent of 3 gives 33, because integer division drops the fraction.
		// An empty total gives 0 instead of dividing by zero.
		int total = contactIdsToSend.size() + contactIdsSent.size();
		return total == 0 ? 0 : contactIdsSent.size() * 100 / total;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bravaZaId);
		dest.writeInt(state);
		dest.writeLong(startTime != null ? startTime.getTime() : Long.MIN_VALUE);
		dest.writeList(contactIds);
		dest.writeList(contactIdsToSend);
		dest.writeList(contactIdsSent);
		dest.writeString(errorMessage);
	}

	public BravaZaInProgress(Parcel in) {
		bravaZaId = in.readInt();
		// id is not written to the parcel, so it is restored here from bravaZaId.
		id = bravaZaId;
		state = in.readInt();
		long time = in.readLong();
		startTime = time != Long.MIN_VALUE ? new Date(time) : null;
		// The field initializers have already created the lists, so readList fills them in place;
		// Integer's class loader is enough for boxed ints.
		ClassLoader loader = Integer.class.getClassLoader();
		in.readList(contactIds, loader);
		in.readList(contactIdsToSend, loader);
		in.readList(contactIdsSent, loader);
		errorMessage = in.readString();
	}

	public static final Creator<BravaZaInProgress> CREATOR = new Creator<BravaZaInProgress>() {
		@Override
		public BravaZaInProgress createFromParcel(Parcel in) {
			return new BravaZaInProgress(in);
		}

		@Override
		public BravaZaInProgress[] newArray(int size) {
			return new BravaZaInProgress[size];
		}
	};
}
