/*
 * Models a marketplace master as received from JSON, with nested services, free time slots, and
 * avatar and photo URLs, and makes it Parcelable so it can cross Android component boundaries.
 * Besides the JSON and Parcel paths, two constructors build one from a local Master or Contact and
 * fill only what those types provide. The Parcel constructor and writeToParcel must keep the same
 * field order, and each nested Parcelable class follows the same rule with its own CREATOR.
 */
package ru.dalvetix.model.marketplace;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Metro;

/**
 * Модель мастера из маркетплейса
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MarketMaster implements Parcelable {

    public int id;
    public String moiprofi_nickname;
    public String address;
    public float distance_km;
    public String first_name;
    public String last_name;
    public String lat_lon;
    public float reviews_average_rating;
    public boolean is_lifted;
    public Metro metro_station;
    /**
     * Starts as an empty list. JSON parsing replaces it with null when the key holds a value that
     * is not an array, while the Parcel and local constructors keep a non-null list.
     */
    public ArrayList<MarketService> services = new ArrayList<>();
    public String currency_name;
    public AvatarVersions avatar_versions;
    public PhotoVersions photo_versions;
    public int reviews_count;
    public boolean has_actual_schedule;
    public boolean has_vaccination_certificate;
    public ArrayList<MarketSlot> free_slots = new ArrayList<>();

    public MarketMaster() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. avatar_versions and
     * photo_versions are always created here, so a copy from a Parcel never has them null, even
     * when the sender's strings were null.
     */
    public MarketMaster(Parcel in) {
        id = in.readInt();
        moiprofi_nickname = in.readString();
        address = in.readString();
        distance_km = in.readFloat();
        first_name = in.readString();
        last_name = in.readString();
        avatar_versions = new AvatarVersions();
        avatar_versions.medium = in.readString();
        avatar_versions.thumb = in.readString();
        photo_versions = new PhotoVersions();
        photo_versions.large = in.readString();
        reviews_count = in.readInt();
        reviews_average_rating = in.readFloat();
        lat_lon = in.readString();
        has_actual_schedule = in.readByte() > 0;
        has_vaccination_certificate = in.readByte() > 0;
        is_lifted = in.readByte() > 0;
        services = new ArrayList<>();
        in.readTypedList(services, MarketService.CREATOR);
        free_slots = new ArrayList<>();
        in.readTypedList(free_slots, MarketSlot.CREATOR);
        currency_name = in.readString();
        // A flag byte tells whether a Metro follows, because writeParcelable is only called when
        // metro_station is non-null. Without reading the flag first, the next read would be
        // misaligned.
        boolean containMetro = in.readByte() > 0;
        if (containMetro) {
            metro_station = in.readParcelable(Metro.class.getClassLoader());
        }
    }

    /**
     * Fills the object from a local Master. Both avatar sizes share one URL, and lat_lon is built
     * as "lat,lon" with Float.toString; for example, lat 55.75 and lon 37.62 give "55.75,37.62".
     * reviews_average_rating is set to -1 instead of 0, has_actual_schedule is forced to true, and
     * distance, review count, is_lifted and the lists keep their defaults.
     */
    public MarketMaster(Master master) {
        this.id = master.id;
        this.moiprofi_nickname = master.moiprofi_nickname;
        this.address = master.address;
        avatar_versions = new AvatarVersions();
        avatar_versions.medium = master.avatar;
        avatar_versions.thumb = master.avatar;
        this.first_name = master.first_name;
        this.last_name = master.last_name;
        lat_lon = Float.toString(master.lat) + "," + Float.toString(master.lon);
        reviews_average_rating = -1f;
        photo_versions = new PhotoVersions();
        has_actual_schedule = true;
        currency_name = master.getCurrency().name;
        this.metro_station = master.metro_station;
        this.has_vaccination_certificate = master.has_vaccination_certificate;
    }

    /**
     * Works like the Master constructor, except that null names become empty strings, the thumb
     * comes from the contact's own avatar_versions, and currency_name and metro_station stay null.
     */
    public MarketMaster(Contact master) {
        this.id = master.profile_id;
        this.moiprofi_nickname = master.moiprofi_nickname;
        this.address = master.address;
        avatar_versions = new AvatarVersions();
        avatar_versions.medium = master.getAvatarUrl();
        avatar_versions.thumb = master.avatar_versions.thumb;
        this.first_name = master.first_name == null ? "" : master.first_name;
        this.last_name = master.last_name == null ? "" : master.last_name;
        lat_lon = Float.toString(master.lat) + "," + Float.toString(master.lon);
        reviews_average_rating = -1f;
        photo_versions = new PhotoVersions();
        has_actual_schedule = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(moiprofi_nickname);
        dest.writeString(address);
        dest.writeFloat(distance_km);
        dest.writeString(first_name);
        dest.writeString(last_name);
        // avatar_versions and photo_versions are dereferenced here, so they must be non-null
        // before writing; the JSON path leaves them null when their keys are absent.
        dest.writeString(avatar_versions.medium);
        dest.writeString(avatar_versions.thumb);
        dest.writeString(photo_versions.large);
        dest.writeInt(reviews_count);
        dest.writeFloat(reviews_average_rating);
        dest.writeString(lat_lon);
        dest.writeByte((byte) (has_actual_schedule ? 1 : 0));
        dest.writeByte((byte) (has_vaccination_certificate ? 1 : 0));
        dest.writeByte((byte) (is_lifted ? 1 : 0));
        dest.writeTypedList(services);
        dest.writeTypedList(free_slots);
        dest.writeString(currency_name);
        dest.writeByte((byte) (metro_station != null ? 1 : 0));
        if (metro_station != null) {
            dest.writeParcelable(metro_station, 0);
        }
    }

    public static final Creator<MarketMaster> CREATOR = new Creator<MarketMaster>() {
        @Override
        public MarketMaster createFromParcel(Parcel in) {
            return new MarketMaster(in);
        }

        @Override
        public MarketMaster[] newArray(int size) {
            return new MarketMaster[size];
        }
    };

    /**
     * A free appointment slot made of a date and a time-of-day string. The Parcel form carries the
     * date as epoch milliseconds, so date must be non-null when writing.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class MarketSlot implements Parcelable {
        public String time;
        /**
         * Defaults to the moment of construction, so a slot created without a date still has one.
         */
        public Date date = new Date();

        public MarketSlot() {
        }

        public MarketSlot(Parcel in) {
            time = in.readString();
            date = new Date(in.readLong());
        }

        public MarketSlot(Date date, String time) {
            this.date = date;
            this.time = time;
        }

        public static final Creator<MarketSlot> CREATOR = new Creator<MarketSlot>() {
            @Override
            public MarketSlot createFromParcel(Parcel in) {
                return new MarketSlot(in);
            }

            @Override
            public MarketSlot[] newArray(int size) {
                return new MarketSlot[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(time);
            dest.writeLong(date.getTime());
        }

        /**
         * Converts "HH:MM" to fractional hours: "14:30" splits into 14 and 30, giving 14 + 30/60 =
         * 14.5. A string without exactly one colon, such as "14", returns -1, and a non-numeric
         * part throws NumberFormatException.
         */
        public float toHours() {
            String[] parts = time.split(":");
            if (parts.length != 2) return -1;
            return Integer.parseInt(parts[0]) + Float.parseFloat(parts[1]) / 60f;
        }
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class MarketService implements Parcelable {
        public int id;
        public String name;
        public float duration;
        public BigDecimal price_kopeks;

        public MarketService() {
        }

        /**
         * price_kopeks travels as its decimal string and is rebuilt with new BigDecimal, so both
         * value and scale survive: 100.50 comes back as 100.50, not 100.5.
         */
        public MarketService(Parcel in) {
            id = in.readInt();
            name = in.readString();
            duration = in.readFloat();
            price_kopeks = new BigDecimal(in.readString());
        }

        public static final Creator<MarketService> CREATOR = new Creator<MarketService>() {
            @Override
            public MarketService createFromParcel(Parcel in) {
                return new MarketService(in);
            }

            @Override
            public MarketService[] newArray(int size) {
                return new MarketService[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeFloat(duration);
            dest.writeString(price_kopeks.toString());
        }
    }

    /**
     * Avatar image URLs in two sizes; both medium and thumb are carried through the Parcel form of
     * MarketMaster.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class AvatarVersions {
        public String medium;
        public String thumb;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class PhotoVersions {
        public String large;
    }
}
