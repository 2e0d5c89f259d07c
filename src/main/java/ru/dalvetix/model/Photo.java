/*
 * Describes a photo stored locally, exchanged as JSON and passed between Android components as a
 * Parcelable. A photo carries a main URL plus optional sized versions, and getSmallUrl and
 * getMediumUrl fall back to the main URL when a version is missing. equals looks at the id alone,
 * and a photo with id 0 and no positive event id counts as temporary. The parcel constructors must
 * read fields in exactly the order writeToParcel writes them, for both Photo and PhotoVersions.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = "Photos")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Photo extends Model implements Parcelable {

    public static int TEMPORARY_ID = 0;

    public static int INVALID_ID = -1;

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    /**
     * Unique with REPLACE, so saving a photo whose id is already stored overwrites that row.
     */
    @Column(name = "PhotoId", index = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public int id = TEMPORARY_ID; // Идентификатор фото

    @Column(name = "Photo")
    public String photo; // Ссылка на фото

    @Column(name = "PhotoVersions")
    public PhotoVersions photo_versions;

    /**
     * -1 marks no master, contact or event; isTemporary treats any event_id of 0 or less as unset.
     */
    @Column(name = "MasterId", index = true)
    public int master_id = -1;

    @Column(name = "ContactId", index = true)
    public int contact_id = -1;

    @Column(name = "EventId", index = true)
    public int event_id = -1;

    public final String getSmallUrl() {
        return photo_versions != null && photo_versions.s != null
                ? photo_versions.s : photo;
    }

    public final String getMediumUrl() {
        return photo_versions != null && photo_versions.m != null
                ? photo_versions.m : photo;
    }

    public final boolean isTemporary() {
        // The literal 0 matches TEMPORARY_ID's initial value; e.g. a new Photo() has id 0 and
        // event_id -1, so it stays temporary until it gets a nonzero id or a positive event id.
        return id == 0 && event_id <=0 ;
    }

    public Photo() {
    }

    public Photo(Parcel in) {
        id = in.readInt();
        photo = in.readString();
        photo_versions = in.readParcelable(PhotoVersions.class.getClassLoader());
        master_id = in.readInt();
        contact_id = in.readInt();
        event_id = in.readInt();
    }

    @Override
    public final boolean equals(Object o) {
        // Photos with the same id are equal whatever their URLs or owner ids, so all photos still
        // at id 0 compare equal.
        return o != null && Photo.class.isInstance(o)
                && id == ((Photo) o).id;
    }

    @Override
    public final int hashCode() {
        return super.hashCode() * 31 + id;
    }

    @Override
    public final String toString() {
        return photo;
    }

    /**
     * All three versions get the same URL, dropping any separate sizes held before.
     */
    public final void setPhoto(String photo){
        this.photo = photo;
        this.photo_versions = new PhotoVersions(photo, photo, photo);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order must mirror Photo(Parcel): id, photo, versions, master, contact, event.
        dest.writeInt(id);
        dest.writeString(photo);
        dest.writeParcelable(photo_versions, flags);
        dest.writeInt(master_id);
        dest.writeInt(contact_id);
        dest.writeInt(event_id);
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class PhotoVersions implements Parcelable {

        public static final Creator<PhotoVersions> CREATOR = new Creator<PhotoVersions>() {
            public PhotoVersions createFromParcel(Parcel in) {
                return new PhotoVersions(in);
            }

            public PhotoVersions[] newArray(int size) {
                return new PhotoVersions[size];
            }
        };
        public String original;
        // Medium-size version URL
        public String m;
        // Small-size version URL
        public String s;

        public PhotoVersions() {
        }

        public PhotoVersions(Parcel in) {
            m = in.readString();
            s = in.readString();
            original = in.readString();
        }

        public PhotoVersions(String original, String medium, String small) {
            this.original = original;
            this.m = medium;
            this.s = small;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Written as m, s, original, which differs from the three-string constructor's
            // argument order but matches PhotoVersions(Parcel).
            dest.writeString(m);
            dest.writeString(s);
            dest.writeString(original);
        }
    }
}
