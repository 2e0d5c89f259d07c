package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;

/**
 * Whether a master asks for prepayment, and how much: from new clients (toNew), from every
 * client (all), or an amount of their own (own). At most one option is accepted.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PrepaymentSettings implements Parcelable {

	public boolean accept;
	public PaymentSetting toNew;
	public PaymentSetting all;
	public PaymentSetting own;

	/**
	 * One prepayment option: a share of the price in percents, or a fixed amount.
	 */
	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
	public static class PaymentSetting implements Parcelable {
		public boolean accept;
		public int percents;
		public BigDecimal amount;

		public PaymentSetting() {
		}

		public PaymentSetting(Parcel in) {
			accept = in.readByte() != 0;
			percents = in.readInt();
			String value = in.readString();
			amount = value != null ? new BigDecimal(value) : null;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeByte((byte) (accept ? 1 : 0));
			dest.writeInt(percents);
			dest.writeString(amount != null ? amount.toString() : null);
		}

		public static final Creator<PaymentSetting> CREATOR = new Creator<PaymentSetting>() {
			@Override
			public PaymentSetting createFromParcel(Parcel in) {
				return new PaymentSetting(in);
			}

			@Override
			public PaymentSetting[] newArray(int size) {
				return new PaymentSetting[size];
			}
		};
	}

	public PrepaymentSettings() {
	}

	/**
	 * @return the option that is switched on, or null
	 */
	public final PaymentSetting getAcceptedOption() {
		if (toNew != null && toNew.accept) return toNew;
		if (all != null && all.accept) return all;
		if (own != null && own.accept) return own;
		return null;
	}

	public PrepaymentSettings(Parcel in) {
		accept = in.readByte() != 0;
		toNew = in.readParcelable(PaymentSetting.class.getClassLoader());
		all = in.readParcelable(PaymentSetting.class.getClassLoader());
		own = in.readParcelable(PaymentSetting.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (accept ? 1 : 0));
		dest.writeParcelable(toNew, flags);
		dest.writeParcelable(all, flags);
		dest.writeParcelable(own, flags);
	}

	public static final Creator<PrepaymentSettings> CREATOR = new Creator<PrepaymentSettings>() {
		@Override
		public PrepaymentSettings createFromParcel(Parcel in) {
			return new PrepaymentSettings(in);
		}

		@Override
		public PrepaymentSettings[] newArray(int size) {
			return new PrepaymentSettings[size];
		}
	};
}
