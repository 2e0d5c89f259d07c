/*
 * Holds one catalog discount as read from JSON, with its dates, slot data, price, service, master
 * and photo links, and carries it between Android components as a Parcelable. The nested
 * DiscountSlot pairs a date with an int slot and orders itself through AppUtils.slotTime. It is
 * parcelled as a typed list inside the outer object. writeToParcel and the Parcel constructor must
 * handle fields in the same order. equals and hashCode cover the same ten fields, so equal
 * discounts hash alike.
 */
package ru.dalvetix.model.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import utils.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.marketplace.MarketMaster;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CatalogDiscount implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class DiscountSlot implements Comparable, Parcelable {
        /**
         * Defaults to the moment the slot is created, so a slot made with the no-argument
         * constructor has a non-null date until one is assigned.
         */
        public Date date = new Date();
        public int slot;

        public DiscountSlot() {
        }

        public DiscountSlot(Date date, int slot) {
            this.date = date;
            this.slot = slot;
        }

        /**
         * Reads slot and then the date's millisecond time, the same order writeToParcel uses.
         */
        public DiscountSlot(Parcel in) {
            slot = in.readInt();
            date = new Date(in.readLong());
        }

        @Override
        public int compareTo(Object o) {
            // o must be a DiscountSlot; any other type throws ClassCastException here.
            DiscountSlot that = (DiscountSlot) o;
            return AppUtils.slotTime(date, slot).compareTo(AppUtils.slotTime(that.date, that.slot));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DiscountSlot that = (DiscountSlot) o;

            if (slot != that.slot) return false;
            return date != null ? date.equals(that.date) : that.date == null;

        }

        @Override
        public int hashCode() {
            int result = date != null ? date.hashCode() : 0;
            // Uses the same fields as equals: a date hash of h and slot 3 give 31 * h + 3.
            result = 31 * result + slot;
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(slot);
            parcel.writeLong(date.getTime());
        }

        public static final Parcelable.Creator<DiscountSlot> CREATOR = new Parcelable.Creator<DiscountSlot>() {
            // распаковываем объект из Parcel
            public DiscountSlot createFromParcel(Parcel in) {
                return new DiscountSlot(in);
            }

            public DiscountSlot[] newArray(int size) {
                return new DiscountSlot[size];
            }
        };
    }

    /**
     * The JSON mapper fills these public fields by name and leaves them null, or 0 for id, when
     * the field is absent.
     */
    public int id;
    public Date begins_at;
    public Date ends_at;
    public DaySlotMap act_slots;
    public ArrayList<DiscountSlot> discounted_free_slots;
    public String description;
    public BigDecimal price_kopeks;
    public CatalogService service;
    public MarketMaster master;
    public DiscountPhotoVersions photo_versions;

    public CatalogDiscount() {
    }

    /**
     * Replaces a null list with an empty one and stores it, so later calls return that same list
     * and items added to it persist. After this call the field is no longer null, so serialize
     * writes an empty array. equals also stops matching an otherwise equal object whose list is
     * still null.
     */
    public ArrayList<DiscountSlot> getDiscountedFreeSlots() {
        if(discounted_free_slots == null) {
            discounted_free_slots = new ArrayList<>();
        }
        return discounted_free_slots;
    }

    /**
     * Falls back in order: first the explicit ends_at, then act_slots.lastDate(), then
     * AppUtils.defaultDate() when both are null.
     */
    public Date getEndsAt() {
        if(ends_at != null) {
            return ends_at;
        } else if(act_slots != null) {
            return act_slots.lastDate();
        }
        return AppUtils.defaultDate();
    }

    public CatalogDiscount(Parcel in) {
        id = in.readInt();
        // Dates travel as millisecond times with 0 standing for null, so any stored value of 0 or
        // less is read back as null.
        long beginsAtMillis = in.readLong();
        begins_at = beginsAtMillis > 0 ? new Date(beginsAtMillis) : null;

        long endsAtMillis = in.readLong();
        ends_at = endsAtMillis > 0 ? new Date(endsAtMillis) : null;

        // act_slots goes through Java serialization and the slot list through
        // DiscountSlot.CREATOR, matching writeSerializable and writeTypedList in writeToParcel.
        act_slots = (DaySlotMap) in.readSerializable();
        discounted_free_slots = in.createTypedArrayList(DiscountSlot.CREATOR);

        description = in.readString();
        // The price travels as its decimal string, which BigDecimal parses back to the same value
        // and scale; for example "150.00" keeps scale 2.
        price_kopeks = new BigDecimal(in.readString());
        service = in.readParcelable(CatalogService.class.getClassLoader());
        master = in.readParcelable(CatalogDiscount.class.getClassLoader());
        photo_versions = in.readParcelable(CatalogDiscount.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CatalogDiscount that = (CatalogDiscount) o;

        if (id != that.id) return false;
        // BigDecimal.equals also compares scale, so prices of 100 and 100.00 make two discounts
        // unequal.
        if (price_kopeks != null ? !price_kopeks.equals(that.price_kopeks) : that.price_kopeks != null)
            return false;
        if (begins_at != null ? !begins_at.equals(that.begins_at) : that.begins_at != null)
            return false;
        if (ends_at != null ? !ends_at.equals(that.ends_at) : that.ends_at != null) return false;
        if (act_slots != null ? !act_slots.equals(that.act_slots) : that.act_slots != null)
            return false;
        if (discounted_free_slots != null ? !discounted_free_slots.equals(that.discounted_free_slots) : that.discounted_free_slots != null)
            return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (service != null ? !service.equals(that.service) : that.service != null) return false;
        if (master != null ? !master.equals(that.master) : that.master != null) return false;
        return photo_versions != null ? photo_versions.equals(that.photo_versions) : that.photo_versions == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same ten fields as equals with a multiply-by-31 chain.
        int result = id;
        result = 31 * result + (begins_at != null ? begins_at.hashCode() : 0);
        result = 31 * result + (ends_at != null ? ends_at.hashCode() : 0);
        result = 31 * result + (act_slots != null ? act_slots.hashCode() : 0);
        result = 31 * result + (discounted_free_slots != null ? discounted_free_slots.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        // A null price_kopeks hashes to 0, like the other fields.
        result = 31 * result + (price_kopeks != null ? price_kopeks.hashCode() : 0);
        result = 31 * result + (service != null ? service.hashCode() : 0);
        result = 31 * result + (master != null ? master.hashCode() : 0);
        result = 31 * result + (photo_versions != null ? photo_versions.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the contract for the Parcel constructor, so any change here needs the same
        // change there.
        parcel.writeInt(id);
        parcel.writeLong(begins_at != null ? begins_at.getTime() : 0);
        parcel.writeLong(ends_at != null ? ends_at.getTime() : 0);
        parcel.writeSerializable(act_slots);
        parcel.writeTypedList(discounted_free_slots);
        parcel.writeString(description);
        parcel.writeString(price_kopeks.toString());
        parcel.writeParcelable(service, flags);
        parcel.writeParcelable(master, flags);
        parcel.writeParcelable(photo_versions, flags);
    }

    public static final Parcelable.Creator<CatalogDiscount> CREATOR = new Parcelable.Creator<CatalogDiscount>() {
        // распаковываем объект из Parcel
        public CatalogDiscount createFromParcel(Parcel in) {
            return new CatalogDiscount(in);
        }

        public CatalogDiscount[] newArray(int size) {
            return new CatalogDiscount[size];
        }
    };
}
