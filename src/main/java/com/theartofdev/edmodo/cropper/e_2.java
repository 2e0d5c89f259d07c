package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop screen's options, under the shrunk name the app uses: l keeps the aspect ratio fixed at
 * m:n, z is the colour of the crop frame's marks. a() checks them before the screen starts.
 */
public class e_2 implements Parcelable {
    public boolean l;
    public int m = 1;
    public int n = 1;
    public int z;

    public e_2() {
    }

    protected e_2(Parcel in) {
        l = in.readByte() != 0;
        m = in.readInt();
        n = in.readInt();
        z = in.readInt();
    }

    /** Throws when a fixed aspect ratio has a side of 0 or less. */
    public void a() {
        if (m <= 0 || n <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (l ? 1 : 0));
        dest.writeInt(m);
        dest.writeInt(n);
        dest.writeInt(z);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<e_2> CREATOR = new Creator<e_2>() {
        @Override
        public e_2 createFromParcel(Parcel in) {
            return new e_2(in);
        }

        @Override
        public e_2[] newArray(int size) {
            return new e_2[size];
        }
    };
}
