/*
 * Represents a customer group that is stored in the CustomerGroup table, mapped from JSON, and
 * passed between Android components as a Parcelable. Negative ids mark built-in groups, which
 * addSystemGroups prepends to a list with localized names, while other groups come from storage or
 * JSON. Equality combines id and name, so two objects with the same id but different names are not
 * equal.
 */
package ru.dalvetix.model.customergroups;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Model;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
@Table(name = "CustomerGroup")
public class CustomerGroup extends Model implements Parcelable {

    /* Идентификатор группы всех клиентов */
    public static final int GROUP_ID_ALL = -4;
    /* Идентификатор группы пассивных клиентов */
    public static final int GROUP_ID_PASSIVE = -3;
    /* Идентификатор группы клиентов в черном списке */
    public static final int GROUP_ID_BLACK_LIST = -2;
    /* Идентификатор группы клиентов маркетплейса */
    public static final int GROUP_ID_FROM_MP = -1;

    /**
     * The column is unique and a conflict replaces the stored row, so saving a group whose id is
     * already stored overwrites that row. The default -1 equals GROUP_ID_FROM_MP, so a group made
     * with the no-argument constructor counts as a system group until id is set.
     */
    @Column(name = "GroupId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id = -1;
    @Column(name = "Name")
    public String name;

    public CustomerGroup() {
    }

    /**
     * Reads id and then name, the same order writeToParcel writes them in; changing the order in
     * one place but not the other mixes up the fields.
     */
    public CustomerGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public CustomerGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean isSystemGroup() {
        return id < 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<CustomerGroup> CREATOR = new Creator<CustomerGroup>() {
        @Override
        public CustomerGroup createFromParcel(Parcel in) {
            return new CustomerGroup(in);
        }

        @Override
        public CustomerGroup[] newArray(int size) {
            return new CustomerGroup[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomerGroup that = (CustomerGroup) o;

        if (id != that.id) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /**
     * Each insert goes to index 0, so the last one inserted ends up first: the list starts ALL,
     * FROM_MP, BLACK_LIST, PASSIVE, followed by the items it already held. A null context leaves
     * the list unchanged, and calling the method twice adds the four groups again.
     */
    public static void addSystemGroups(Context context, List<CustomerGroup> list) {
        if (context == null) return;
        list.add(0, new CustomerGroup(CustomerGroup.GROUP_ID_PASSIVE, context.getString(
                R.string.group_passive_customers)));
        list.add(0, new CustomerGroup(CustomerGroup.GROUP_ID_BLACK_LIST, context
                .getString(R.string.group_black_list)));
        list.add(0, new CustomerGroup(CustomerGroup.GROUP_ID_FROM_MP, context
                .getString(R.string.group_from_mp)));
        list.add(0, new CustomerGroup(CustomerGroup.GROUP_ID_ALL, context.getString(
                R.string.group_all)));
    }
}
