/*
 * Holds a booking in progress: its services, chosen market slots, creation time, rating and
 * confirmation state. As a Parcelable it can travel between Android components. writeToParcel and
 * the Parcel constructor must handle the fields in the same order: services, creation time,
 * rating, confirmation code, then market slots.
 */
package booking;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.model.Service;
import ru.dalvetix.model.marketplace.MarketMaster;

public final class BookingDraft implements Parcelable {
    /**
     * Android recreates drafts from a parcel through this creator, which delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<BookingDraft> CREATOR = new Parcelable.Creator<BookingDraft>() {
        @Override
        public final BookingDraft createFromParcel(Parcel parcel) {
            return new BookingDraft(parcel);
        }

        @Override
        public final BookingDraft[] newArray(int size) {
            return new BookingDraft[size];
        }
    };
    public Date createdAt;
    /**
     * Three states: null for not yet known, then true or false.
     */
    public Boolean confirmed = null;
    public float rating = -1.0f;
    public ArrayList<Service> services = new ArrayList<>();
    public ArrayList<MarketMaster.MarketSlot> marketSlots = new ArrayList<>();

    public BookingDraft() {
        this.createdAt = new Date();
    }

    public BookingDraft(Parcel parcel) {
        this.services = parcel.createTypedArrayList(Service.CREATOR);
        this.createdAt = new Date(parcel.readLong());
        this.rating = parcel.readFloat();
        // 0 stands for null, a positive value for true and a negative one for false.
        int confirmedCode = parcel.readInt();
        this.confirmed = (confirmedCode == 0 ? 0 : confirmedCode > 0 ? 1 : -1) == 0 ? null : Boolean.valueOf(confirmedCode > 0);
        ArrayList<MarketMaster.MarketSlot> slots = new ArrayList<>();
        parcel.readTypedList(slots, MarketMaster.MarketSlot.CREATOR);
        this.marketSlots = slots;
    }

    /**
     * Falls back to a fresh Date when createdAt is null, so each such call returns the current
     * time.
     */
    public final Date getCreatedAt() {
        Date date = this.createdAt;
        return date == null ? new Date() : date;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(this.services);
        parcel.writeLong(this.createdAt.getTime());
        parcel.writeFloat(this.rating);
        Boolean bool = this.confirmed;
        // Writes 0 for null, 1 for true and -1 for false, the codes the Parcel constructor maps
        // back.
        parcel.writeInt(bool == null ? 0 : bool.booleanValue() ? 1 : -1);
        parcel.writeTypedList(this.marketSlots);
    }
}
