/*
 * A Parcelable whose parcel constructor reads fields in exactly the order writeToParcel writes
 * them: the place first, then six strings. CREATOR rebuilds the object through that constructor.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import ru.dalvetix.model.Place;

/**
 * What the master has entered so far in the registration flow. The flow activity keeps one and
 * saves it with its state, so the steps can read back earlier answers.
 */
public class RegistrationModel implements Parcelable {
    public Place place;
    public String phone;
    public String countryCode;
    public String street;
    public String building;
    public String about;
    public String photoPath;

    public RegistrationModel() {
    }

    public RegistrationModel(Parcel in) {
        // Place's own class loader is needed to find the nested Parcelable class. A null place is
        // written as null and read back as null.
        place = in.readParcelable(Place.class.getClassLoader());
        // Any new field must be written and read at the same position in both methods, or every
        // string after it shifts into the wrong field.
        phone = in.readString();
        countryCode = in.readString();
        street = in.readString();
        building = in.readString();
        about = in.readString();
        photoPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(place, flags);
        dest.writeString(phone);
        dest.writeString(countryCode);
        dest.writeString(street);
        dest.writeString(building);
        dest.writeString(about);
        dest.writeString(photoPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the flags are 0.
        return 0;
    }

    public static final Creator<RegistrationModel> CREATOR = new Creator<RegistrationModel>() {
        @Override
        public RegistrationModel createFromParcel(Parcel in) {
            return new RegistrationModel(in);
        }

        @Override
        public RegistrationModel[] newArray(int size) {
            // Returns an array of nulls of the size the platform asks for.
            return new RegistrationModel[size];
        }
    };
}
