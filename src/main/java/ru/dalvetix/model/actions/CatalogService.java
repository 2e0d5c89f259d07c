/*
 * Holds one catalog service, with its ids, name, description, float duration and BigDecimal price,
 * for JSON mapping and for passing between Android components as a Parcelable.
 */
package ru.dalvetix.model.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CatalogService implements Parcelable {
    public int id;
    public int master_id;
    public String name;
    public String description;
    public float duration;
    /**
     * Starts at zero rather than null, and a JSON object without price_kopeks leaves that zero in
     * place.
     */
    public BigDecimal price_kopeks = BigDecimal.ZERO;
    public int group_id;
    public int master_kind_id;

    public CatalogService() {
    }

    /**
     * Reads in the same order as writeToParcel: id, master_id, name, description, duration,
     * price_kopeks, group_id, master_kind_id.
     */
    public CatalogService(Parcel in) {
        id = in.readInt();
        master_id = in.readInt();
        name = in.readString();
        description = in.readString();
        duration = in.readFloat();
        String price = in.readString();
        // A null written by writeToParcel comes back as null; any other string is parsed, so
        // "2500" becomes BigDecimal 2500.
        price_kopeks = price == null ? null : new BigDecimal(price);
        group_id = in.readInt();
        master_kind_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(master_id);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeFloat(duration);
        // Writing null instead of calling toString lets a null price cross the Parcel.
        parcel.writeString(price_kopeks == null ? null : price_kopeks.toString());
        parcel.writeInt(group_id);
        parcel.writeInt(master_kind_id);
    }

    public static final Parcelable.Creator<CatalogService> CREATOR = new Parcelable.Creator<CatalogService>() {
        // распаковываем объект из Parcel
        public CatalogService createFromParcel(Parcel in) {
            return new CatalogService(in);
        }

        public CatalogService[] newArray(int size) {
            return new CatalogService[size];
        }
    };
}
