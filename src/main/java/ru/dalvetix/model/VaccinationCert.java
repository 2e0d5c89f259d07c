/*
 * Holds a master's vaccination certificate as parsed from JSON and passed between screens in a
 * Parcel, with its review state mapped to display text through the State enum. The parcel writes
 * and reads the fields in one fixed order, using a sentinel for a missing date and -1 for a
 * missing state.
 */
package ru.dalvetix.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

import ru.dalvetix.client.R;

/**
 * A master's vaccination certificate and how its review went.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class VaccinationCert implements Parcelable {

	/**
	 * Each state carries the string resource that names it; the parcel stores a state by ordinal,
	 * so reordering these constants changes what a parcel decodes to.
	 */
	public enum State {
		out(R.string.vaccination_cert_state_out),
		in_review(R.string.vaccination_cert_state_in_review),
		approved(R.string.vaccination_cert_state_approved),
		rejected(R.string.vaccination_cert_state_rejected);

		final int textRes;

		State(int textRes) {
			this.textRes = textRes;
		}
	}

	/**
	 * Uses the passed state rather than review_status; a null state shows the text of out.
	 */
	public final String getStatusText(Context context, State state) {
		return context.getString((state != null ? state : State.out).textRes);
	}

	public int id;
	/** URL of the scan */
	public String file;
	public Date vaccinated_at;
	public State review_status = State.out;
	public String rejection_reason;

	public VaccinationCert() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(file);
		dest.writeLong(vaccinated_at != null ? vaccinated_at.getTime() : Long.MIN_VALUE);
		dest.writeInt(review_status != null ? review_status.ordinal() : -1);
		dest.writeString(rejection_reason);
	}

	public VaccinationCert(Parcel in) {
		id = in.readInt();
		file = in.readString();
		long time = in.readLong();
		vaccinated_at = time != Long.MIN_VALUE ? new Date(time) : null;
		int status = in.readInt();
		review_status = status >= 0 ? State.values()[status] : null;
		rejection_reason = in.readString();
	}

	public static final Creator<VaccinationCert> CREATOR = new Creator<VaccinationCert>() {
		@Override
		public VaccinationCert createFromParcel(Parcel in) {
			return new VaccinationCert(in);
		}

		@Override
		public VaccinationCert[] newArray(int size) {
			return new VaccinationCert[size];
		}
	};
}
