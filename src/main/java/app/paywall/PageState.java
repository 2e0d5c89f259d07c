/*
 * Carries a page index, a start point and a span through a Parcel. The Parcel constructor reads
 * int, float, float, int in exactly the order writeToParcel writes them. Changing one side alone
 * shifts every later field.
 */
package app.paywall;

import android.os.Parcel;
import android.os.Parcelable;

public final class PageState implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel, and newArray to build arrays of
     * them.
     */
    public static final Creator<PageState> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new PageState(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new PageState[i];
        }
    };
    public int index;
    public float startX;
    public float startY;
    public int span;

    public PageState(int i, float f, float f2, int i2) {
        this.index = i;
        this.startX = f;
        this.startY = f2;
        this.span = i2;
    }

    public PageState(Parcel parcel) {
        this.index = parcel.readInt();
        this.startX = parcel.readFloat();
        this.startY = parcel.readFloat();
        this.span = parcel.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.index);
        parcel.writeFloat(this.startX);
        parcel.writeFloat(this.startY);
        parcel.writeInt(this.span);
    }
}
