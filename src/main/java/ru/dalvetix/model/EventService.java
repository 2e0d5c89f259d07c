/*
 * Carries one bookable service's data (name, description, prices, duration, ids, currency and
 * discounts), which LoganSquare fills from JSON through its non-private fields and which Android
 * passes between components as a Parcelable. A copy can be built from any IService, and it also
 * takes the discount fields when the source is itself an EventService. Equality and hashing use
 * the name, description, price, duration, service and discount ids, currency and master kind.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EventService implements IService, Serializable, Cloneable, Parcelable {

    public String name;
    public String description;
    /**
     * Starts at BigDecimal.ZERO. writeToParcel and hashCode call methods on price, so it must be
     * non-null whenever either of them runs.
     */
    public BigDecimal price = BigDecimal.ZERO;
    /**
     * Also starts at ZERO. writeToParcel calls toString on it, so the same non-null rule applies.
     */
    public BigDecimal price_with_discount = BigDecimal.ZERO;
    public float duration;
    public int service_id;
    public int discount_id;
    public int group_id;
    public int loyalty_program_discount;
    public String currency_name;
    public int master_kind_id;
    /** The discounts that apply to this service; ThreeDaysActivity marks their slots. */
    public java.util.ArrayList<Discount> discounts = new java.util.ArrayList<>();

    /**
     * Fields are read through the IService getters, so an EventService source with a null
     * description gives "" here.
     */
    public EventService(IService model) {
        this.name = model.getName();
        this.price = model.getPrice();
        this.duration = model.getDuration();
        this.service_id = model.getServiceId();
        this.currency_name = model.getCurrencyName();
        this.description = model.getDescription();
        this.master_kind_id = model.getMasterKindId();
        // Only an EventService has discount fields. Any other IService source leaves
        // price_with_discount at ZERO and both discount ints at 0.
        if (model instanceof EventService) {
            EventService that = (EventService) model;
            this.price_with_discount = that.price_with_discount;
            this.discount_id = that.discount_id;
            this.loyalty_program_discount = that.loyalty_program_discount;
        }
    }

    /**
     * Used by clone. Leaves both prices at ZERO and every other field at its Java default.
     */
    public EventService() {

    }

    @Override
    public final int getServiceId() {
        return service_id;
    }

    @Override
    public final void setServiceId(int serviceId) {
        this.service_id = serviceId;
    }

    @Override
    public final float getDuration() {
        return duration;
    }

    @Override
    public final void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public final BigDecimal getPrice() {
        return price;
    }

    @Override
    public final int getMasterKindId() {
        return master_kind_id;
    }

    @Override
    public final void setPrice(BigDecimal price) {
        this.price = price;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getDescription() {
        // Never returns null: a null or empty description comes back as "".
        return (!TextUtils.isEmpty(description)) ? description : "";
    }

    @Override
    public final String getCurrencyName() {
        return currency_name;
    }

    @Override
    public final int getGroupId() {
        return group_id;
    }

    @Override
    public final void setGroupId(int groupId) {
        this.group_id = groupId;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public final Object clone() {
        // Builds a new object instead of calling super.clone(), so no CloneNotSupportedException
        // can arise. The BigDecimal and String values are shared rather than copied, which needs
        // no copying because both types are immutable.
        EventService service = new EventService();
        service.name = this.name;
        service.price = this.price;
        service.service_id = this.service_id;
        service.discount_id = this.discount_id;
        service.duration = this.duration;
        service.currency_name = this.currency_name;
        service.description = this.description;
        service.master_kind_id = this.master_kind_id;
        return service;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Compares classes with getClass rather than instanceof, so an instance of a subclass
        // never equals a plain EventService.
        if (o == null || getClass() != o.getClass()) return false;

        EventService that = (EventService) o;

        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike ==.
        if (Float.compare(that.duration, duration) != 0) return false;
        if (service_id != that.service_id) return false;
        if (discount_id != that.discount_id) return false;
        if (master_kind_id != that.master_kind_id) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        // BigDecimal.equals also compares scale, so prices of 10.0 and 10.00 make two services
        // unequal.
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        return currency_name != null ? currency_name.equals(that.currency_name) : that.currency_name == null;
    }

    @Override
    public final int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (price.hashCode());
        // Both 0.0f and -0.0f give 0, because == treats them as equal. Any other duration, NaN
        // included, contributes its canonical bit pattern.
        result = 31 * result + (duration != +0.0f ? Float.floatToIntBits(duration) : 0);
        result = 31 * result + service_id;
        result = 31 * result + discount_id;
        result = 31 * result + (currency_name != null ? currency_name.hashCode() : 0);
        result = 31 * result + master_kind_id;
        return result;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor, and a new field
     * has to go in the same place in both. Prices travel as strings so their scale survives:
     * 1500.50 comes back as 1500.50.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.price.toString());
        dest.writeString(this.price_with_discount.toString());
        dest.writeFloat(this.duration);
        dest.writeInt(this.service_id);
        dest.writeInt(this.discount_id);
        dest.writeString(this.currency_name);
        dest.writeInt(this.master_kind_id);
        dest.writeInt(this.group_id);
        dest.writeString(this.description);
        dest.writeInt(this.loyalty_program_discount);
    }

    public EventService(Parcel in) {
        this.name = in.readString();
        // new BigDecimal(String) accepts every form toString produces, including exponent notation
        // such as 1E+3.
        this.price = new BigDecimal(in.readString());
        this.price_with_discount = new BigDecimal(in.readString());
        this.duration = in.readFloat();
        this.service_id = in.readInt();
        this.discount_id = in.readInt();
        this.currency_name = in.readString();
        this.master_kind_id = in.readInt();
        this.group_id = in.readInt();
        this.description = in.readString();
        this.loyalty_program_discount = in.readInt();
    }

    /**
     * Android's Parcelable contract finds this static field by name to rebuild instances, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<EventService> CREATOR = new Parcelable.Creator<EventService>() {
        @Override
        public EventService createFromParcel(Parcel source) {
            return new EventService(source);
        }

        @Override
        public EventService[] newArray(int size) {
            return new EventService[size];
        }
    };
}
