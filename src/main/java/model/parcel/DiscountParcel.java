/*
 * Carries a catalog discount, with an optional amount and expiry, between Android components as a
 * Parcelable. The amount doubles as a flag: the expiry timestamp is written and read only when the
 * amount is positive, so the default of -1 stores no expiry. The reading constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package model.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import ru.dalvetix.model.actions.CatalogDiscount;

public final class DiscountParcel implements Parcelable {

    public CatalogDiscount discount;
    public float amount = -1;
    public Date expiry;

    public DiscountParcel(CatalogDiscount discount) {
        this.discount = discount;
    }

    public DiscountParcel(Parcel parcel) {
        ClassLoader classLoader = CatalogDiscount.class.getClassLoader();
        discount = parcel.readParcelable(classLoader);
        amount = parcel.readFloat();
        if (amount > 0) {
            expiry = new Date(parcel.readLong());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(discount, flags);
        parcel.writeFloat(amount);
        // Requires expiry to be set whenever amount is positive.
        if (amount > 0) {
            parcel.writeLong(expiry.getTime());
        }
    }

    public static final Creator<DiscountParcel> CREATOR = new Creator<DiscountParcel>() {

        @Override
        public DiscountParcel createFromParcel(Parcel parcel) {
            return new DiscountParcel(parcel);
        }

        @Override
        public DiscountParcel[] newArray(int size) {
            return new DiscountParcel[size];
        }
    };

}
