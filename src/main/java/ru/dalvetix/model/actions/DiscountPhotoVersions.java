/*
 * Holds the three string variants of a discount photo, rct, original and sqr, which its mapper
 * fills from JSON, and passes them between Android components as a Parcelable.
 */
package ru.dalvetix.model.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DiscountPhotoVersions implements Parcelable {
    public String rct;
    public String original;
    public String sqr;

    public DiscountPhotoVersions() {
    }

    /**
     * Reads rct, original and sqr in the order writeToParcel writes them, and null strings come
     * back as null.
     */
    public DiscountPhotoVersions(Parcel in) {
        rct = in.readString();
        original = in.readString();
        sqr = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rct);
        dest.writeString(original);
        dest.writeString(sqr);
    }

    public static final Creator<DiscountPhotoVersions> CREATOR = new Creator<DiscountPhotoVersions>() {
        @Override
        public DiscountPhotoVersions createFromParcel(Parcel in) {
            return new DiscountPhotoVersions(in);
        }

        @Override
        public DiscountPhotoVersions[] newArray(int size) {
            return new DiscountPhotoVersions[size];
        }
    };
}
