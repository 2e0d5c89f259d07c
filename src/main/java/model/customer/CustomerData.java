/*
 * Parcelable snapshot of a customer's editable profile: name, avatar, email, phone with country
 * code, birthday, place and the info-notification flag. It can be filled from a Customer, copied
 * from another instance or rebuilt from a Parcel. equals and hashCode cover all eight fields, so
 * two snapshots can be compared to detect edits. writeToParcel and the Parcel constructor share
 * one field order.
 */
package model.customer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Place;

public final class CustomerData implements Parcelable {

    public String name;
    public String avatar;
    public String email;
    public String phone;
    public String countryCode;
    public Date birthday;
    public Place place;
    public boolean infoNotificationsAllowed;


    /**
     * Takes every field from the customer except birthday, which stays null.
     */
    public CustomerData(Customer customer) {
        this.name = customer.name;
        this.avatar = customer.avatar;
        this.email = customer.email;
        this.phone = customer.phone;
        this.countryCode = customer.country_code;
        this.place = customer.place;
        this.infoNotificationsAllowed = customer.is_info_notifications_allowed;
    }

    public CustomerData() {
    }

    /**
     * Shallow copy: birthday and place are shared with cd, so changing the Date through one copy
     * changes the other.
     */
    public CustomerData(CustomerData cd) {
        this.name = cd.name;
        this.avatar = cd.avatar;
        this.email = cd.email;
        this.phone = cd.phone;
        this.countryCode = cd.countryCode;
        this.birthday = cd.birthday;
        this.place = cd.place;
        this.infoNotificationsAllowed = cd.infoNotificationsAllowed;

    }

    /**
     * Reads in the exact order writeToParcel writes; reordering one side shifts every later value.
     */
    public CustomerData(Parcel in) {
        name = in.readString();
        avatar = in.readString();
        email = in.readString();
        phone = in.readString();
        countryCode = in.readString();
        place = in.readParcelable(Place.class.getClassLoader());
        // The flag travels as an int, 1 for true and 0 for false.
        infoNotificationsAllowed = in.readInt() != 0;
        long birthdayLong = in.readLong();
        // A stored 0 means no birthday, so a birthday exactly at the epoch also reads back as null.
        // Birthdays before the epoch have negative milliseconds and are kept.
        birthday = birthdayLong != 0 ? new Date(birthdayLong) : null;
    }

    /**
     * Used by the Parcelable framework to rebuild single instances and arrays.
     */
    public final static Creator<CustomerData> CREATOR = new Creator<CustomerData>() {
        @Override
        public final CustomerData createFromParcel(Parcel in) {
            return new CustomerData(in);
        }

        @Override
        public final CustomerData[] newArray(int size) {
            return new CustomerData[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomerData that = (CustomerData) o;

        // Fields are compared null-safely: two nulls match, a null and a value do not.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null) return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null)
            return false;
        if (birthday != null ? !birthday.equals(that.birthday) : that.birthday != null)
            return false;
        if (infoNotificationsAllowed != that.infoNotificationsAllowed) return false;
        return place != null ? place.equals(that.place) : that.place == null;

    }

    @Override
    public final int hashCode() {
        // Combines the same fields as equals, in order, multiplying by 31 at each step; with every
        // reference null and the flag true the result stays 0 up to the flag, becomes 1 there and
        // ends at 31.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (infoNotificationsAllowed ? 1 : 0);
        result = 31 * result + (place != null ? place.hashCode() : 0);
        return result;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeParcelable(place, flags);
        dest.writeInt(infoNotificationsAllowed ? 1 : 0);
        // A null birthday is written as 0, which the Parcel constructor turns back into null.
        dest.writeLong(birthday != null ? this.birthday.getTime() : 0L);
    }
}
