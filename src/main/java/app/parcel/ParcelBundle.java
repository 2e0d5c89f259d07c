/*
 * Parcelable holder of six DurationValue slots that are written and read back in one fixed order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import util.DurationValue;

public final class ParcelBundle implements Parcelable {
    public DurationValue first;
    public DurationValue second;
    public DurationValue third;
    public DurationValue fourth;
    public DurationValue fifth;
    public DurationValue sixth;

    @Override
    public final int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The write order here must match the read order in the Parcel constructor; swapping two
        // lines would swap the restored values.
        dest.writeParcelable(first, flags);
        dest.writeParcelable(second, flags);
        dest.writeParcelable(third, flags);
        dest.writeParcelable(fourth, flags);
        dest.writeParcelable(fifth, flags);
        dest.writeParcelable(sixth, flags);
    }

    public static final Creator<ParcelBundle> CREATOR = new Creator<ParcelBundle>() {
        @Override
        public final ParcelBundle createFromParcel(final Parcel source) {
            return new ParcelBundle(source);
        }

        @Override
        public final ParcelBundle[] newArray(final int size) {
            return new ParcelBundle[size];
        }
    };

    /**
     * Leaves all six slots null.
     */
    public ParcelBundle() {
    }

    public ParcelBundle(final Parcel in) {
        // DurationValue's class loader is passed so readParcelable can find the class when the
        // parcel is restored.
        this.first = in.readParcelable(DurationValue.class.getClassLoader());
        this.second = in.readParcelable(DurationValue.class.getClassLoader());
        this.third = in.readParcelable(DurationValue.class.getClassLoader());
        this.fourth = in.readParcelable(DurationValue.class.getClassLoader());
        this.fifth = in.readParcelable(DurationValue.class.getClassLoader());
        this.sixth = in.readParcelable(DurationValue.class.getClassLoader());
    }
}
