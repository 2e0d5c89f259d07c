/*
 * Stores a partner's offer to masters as a database row and a JSON object, and passes it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must list the
 * fields in the same order. CREATOR rebuilds an offer through that constructor.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

/**
 * An offer of a partner company to masters: a discount or promocode, and where to buy.
 */
@Table(name = "PartnerOffers")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PartnerOffer extends Model implements Parcelable {

	/**
	 * The offer id is unique, and on conflict the row is replaced, so saving an offer the server
	 * sent again overwrites the old row instead of adding a second one.
	 */
	@Column(name = "OfferId", unique = true, index = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;

	@Column(name = "PartnerName")
	public String partner_name;

	@Column(name = "Description")
	public String description;

	@Column(name = "Banner")
	public String banner;

	/** Percent off, null when the offer has none */
	@Column(name = "Discount")
	public Integer discount;

	@Column(name = "Promocode")
	public String promocode;

	/** The promocode is handed out from the partner's stock on request */
	@Column(name = "UseStorage")
	public boolean use_storage;

	@Column(name = "UrlToBuy")
	public String url_to_buy;

	@Column(name = "Phones")
	public ArrayList<String> phones;

	@Column(name = "Emails")
	public ArrayList<String> emails;

	@Column(name = "Urls")
	public ArrayList<String> urls;

	@Column(name = "IsRead")
	public boolean is_read;

	public PartnerOffer() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here must match the Parcel constructor field for field. A field added to one side
		// only would shift every value read after it.
		dest.writeInt(id);
		dest.writeString(partner_name);
		dest.writeString(description);
		dest.writeString(banner);
		// writeValue records a type marker as well, so a null discount comes back as null, not 0,
		// which a plain writeInt could not do.
		dest.writeValue(discount);
		dest.writeString(promocode);
		dest.writeByte((byte) (use_storage ? 1 : 0));
		dest.writeString(url_to_buy);
		// A null list is written as a length of -1, and createStringArrayList turns it back into
		// null, not into an empty list.
		dest.writeStringList(phones);
		dest.writeStringList(emails);
		dest.writeStringList(urls);
		dest.writeByte((byte) (is_read ? 1 : 0));
	}

	public PartnerOffer(Parcel in) {
		id = in.readInt();
		partner_name = in.readString();
		description = in.readString();
		banner = in.readString();
		// readValue returns Object, so the cast is needed. With Integer's class loader it gives
		// back the Integer or null written by writeValue.
		discount = (Integer) in.readValue(Integer.class.getClassLoader());
		promocode = in.readString();
		use_storage = in.readByte() != 0;
		url_to_buy = in.readString();
		phones = in.createStringArrayList();
		emails = in.createStringArrayList();
		urls = in.createStringArrayList();
		is_read = in.readByte() != 0;
	}

	public static final Creator<PartnerOffer> CREATOR = new Creator<PartnerOffer>() {
		@Override
		public PartnerOffer createFromParcel(Parcel in) {
			return new PartnerOffer(in);
		}

		@Override
		public PartnerOffer[] newArray(int size) {
			return new PartnerOffer[size];
		}
	};
}
