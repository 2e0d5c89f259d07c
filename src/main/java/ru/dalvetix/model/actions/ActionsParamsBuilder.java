/*
 * Holds the search parameters for a discount listing and turns them into request parameter maps.
 * It adds a sort order and a discount id to the fields of MasterParamsBuilder; copy duplicates
 * these, and writeToParcel with the Parcel constructor saves and restores them in one fixed order.
 * toQueryMap builds the main parameters from pagination, navigation mode, prices, search text and
 * sorting, while getDatesQuery, getPlaceQuery and getGeoQuery give separate maps for chosen dates,
 * providing types and position. The navigation mode is also kept in the static sNavMode shared by
 * all builders.
 */
package ru.dalvetix.model.actions;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import ru.dalvetix.model.Metro;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.model.marketplace.NavMode;

public class ActionsParamsBuilder extends MasterParamsBuilder {
    /**
     * Android rebuilds instances through this creator, which hands the Parcel to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ActionsParamsBuilder> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ActionsParamsBuilder(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ActionsParamsBuilder[size];
        }
    };
    /**
     * Kept through copy and the Parcel but read by none of the query maps here.
     */
    private int discountId;
    /**
     * Starts as price, so a new builder sends discount[sorters][price]=asc.
     */
    private SortingType sortingType = SortingType.price;

    public ActionsParamsBuilder() {
        // Paginated, 90 per page, starting at page 1.
        super(true, 90, 1);
    }

    public ActionsParamsBuilder(Parcel parcel) {
        // Reads must follow writeToParcel's order exactly; moving one field on either side shifts
        // every later value.
        this.query = parcel.readString();
        this.serviceName = parcel.readString();
        this.place = (Place) parcel.readParcelable(Place.class.getClassLoader());
        this.metro = (Metro) parcel.readParcelable(Metro.class.getClassLoader());
        this.location = (Location) parcel.readParcelable(Location.class.getClassLoader());
        this.priceFrom = parcel.readLong();
        this.priceTo = parcel.readLong();
        boolean paginate = parcel.readByte() != 0;
        this.paginate = paginate;
        this.perPage = parcel.readInt();
        this.pageNumber = parcel.readInt();
        // The stored ordinal goes into this instance's navMode and the shared static sNavMode.
        // Values above 3 are read as 3.
        this.navMode = MasterParamsBuilder.sNavMode = NavMode.values()[Math.min(parcel.readInt(), 3)];
        // The ordinal indexes values() directly, so reordering or inserting SortingType constants
        // changes what stored values mean.
        this.sortingType = SortingType.values()[parcel.readInt()];
        this.discountId = parcel.readInt();
        this.providingParams = (Service.ProvidingParams) parcel.readParcelable(Service.ProvidingParams.class.getClassLoader());
        this.slots = (ArrayList) parcel.readSerializable();
        this.dates = (ArrayList) parcel.readSerializable();
    }

    public ActionsParamsBuilder(boolean paginate, int perPage, int pageNumber) {
        super(paginate, perPage, pageNumber);
    }

    @Override
    public final MasterParamsBuilder copy() {
        // dates and slots get fresh lists, so editing them on the copy leaves this builder alone;
        // place, metro, location and providingParams are shared. nearSlotCount and serviceCount
        // are copied here but are not written to the Parcel.
        ActionsParamsBuilder actionsParamsBuilder = new ActionsParamsBuilder(this.paginate, this.perPage, this.pageNumber);
        actionsParamsBuilder.query = this.query;
        actionsParamsBuilder.serviceName = this.serviceName;
        actionsParamsBuilder.place = this.place;
        actionsParamsBuilder.metro = this.metro;
        actionsParamsBuilder.location = this.location;
        actionsParamsBuilder.priceFrom = this.priceFrom;
        actionsParamsBuilder.priceTo = this.priceTo;
        actionsParamsBuilder.dates = new ArrayList<>(this.dates);
        actionsParamsBuilder.slots = new ArrayList<>(this.slots);
        actionsParamsBuilder.nearSlotCount = this.nearSlotCount;
        actionsParamsBuilder.serviceCount = this.serviceCount;
        actionsParamsBuilder.navMode = this.navMode;
        actionsParamsBuilder.providingParams = this.providingParams;
        actionsParamsBuilder.sortingType = this.sortingType;
        actionsParamsBuilder.discountId = this.discountId;
        return actionsParamsBuilder;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Whether any search, price, date or time filter is set.
     */
    public final boolean hasFilters() {
        // A price bound of 0 counts as unset.
        return hasSearchText() || priceFrom > 0 || priceTo > 0 || !dates.isEmpty() || !slots.isEmpty();
    }

    public final SortingType getSortingType() {
        return this.sortingType;
    }

    public final void setSortingType(SortingType sortingType) {
        this.sortingType = sortingType;
    }

    @Override
    public final Map<String, String> toQueryMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.clear();
        // The flag is sent as YES or NO rather than true or false.
        map.put("paginate", this.paginate ? "YES" : "NO");
        map.put("per_page", Integer.toString(this.perPage));
        map.put("page", Integer.toString(this.pageNumber));
        // metro also applies the city and location filters, city also the location ones
        switch (this.navMode) {
            default: {
                break;
            }
            // With metro, place and location all set, metro mode sends the station id, the place
            // id and four coordinate keys, while geolocation mode sends only the four coordinate
            // keys.
            case metro: {
                if (this.getMetro() != null) {
                    map.put("filters[metro_stations_ids][]", Integer.toString(this.getMetro().id));
                }
            }
            case city: {
                if (this.place != null) {
                    map.put("filters[place_id]", Integer.toString(this.place.id));
                }
            }
            case geolocation: {
                if (this.location != null) {
                    // The same coordinates feed both the distance sorter and the radius filter.
                    map.put("discount[sorters][distance][lat]", Double.toString(this.location.getLatitude()));
                    map.put("discount[sorters][distance][lon]", Double.toString(this.location.getLongitude()));
                    map.put("filters[radius][lat]", Double.toString(this.location.getLatitude()));
                    map.put("filters[radius][lon]", Double.toString(this.location.getLongitude()));
                }
            }
        }
        if (this.priceTo > 0) {
            map.put("discount[filters][price][to]", Long.toString(this.priceTo));
        }
        if (this.priceFrom > 0) {
            map.put("discount[filters][price][from]", Long.toString(this.priceFrom));
        }
        // A service name wins over the free query, which is then not sent. No earlier step sets
        // the service price keys, so with a name the 0 to 9999999999 range is always added.
        if (!TextUtils.isEmpty(this.serviceName)) {
            map.put("service_name", this.serviceName);
            if (!map.containsKey("filters[service_price][to]")) {
                map.put("filters[service_price][to]", "9999999999");
            }
            if (!map.containsKey("filters[service_price][from]")) {
                map.put("filters[service_price][from]", "0");
            }
        } else if (!TextUtils.isEmpty(this.query)) {
            // The same text goes out as both query and service_name, combined with or.
            map.put("query", this.query);
            map.put("service_name", this.query);
            map.put("join_operator", "or");
        }
        if (this.serviceCount > 0) {
            map.put("combiners[services][limit]", Integer.toString(this.serviceCount));
        }
        if (this.nearSlotCount > 0) {
            // The limit sent is always 10; nearSlotCount only switches it on, so a count of 3
            // still sends 10.
            map.put("combiners[free_slots][limit]", "10");
        }
        // Without chosen dates, the range runs from now to six months later (field 2 is
        // Calendar.MONTH); chosen dates go through getDatesQuery instead.
        if (this.dates.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            map.put("filters[time_for_service][dates_range][from]", AppUtils.formatDate(calendar.getTime()));
            calendar.add(2, 6);
            map.put("filters[time_for_service][dates_range][to]", AppUtils.formatDate(calendar.getTime()));
        }
        // A null sort adds no sorter; date sorts by ends_at ascending.
        if (this.sortingType != null) {
            switch (this.sortingType) {
                default: {
                    break;
                }
                case price: {
                    map.put("discount[sorters][price]", "asc");
                    break;
                }
                case date: {
                    map.put("discount[sorters][ends_at]", "asc");
                }
            }
        }
        return map;
    }

    /**
     * The chosen days and time slots, one indexed key each; empty when none are chosen (toQueryMap
     * then sends the default date range).
     */
    public final Map<String, String> getDatesQuery() {
        Map<String, String> map = new HashMap<String, String>();
        ArrayList<String> days = formatDates();
        // Keys are numbered from 0 in each list, so two days give
        // filters[time_for_service][dates][0] and [1].
        for (int i = 0; i < days.size(); i++) {
            map.put("filters[time_for_service][dates][" + i + "]", days.get(i));
        }
        ArrayList<String> times = getSlotStrings();
        for (int i = 0; i < times.size(); i++) {
            map.put("filters[time_for_service][slots][" + i + "]", times.get(i));
        }
        return map;
    }

    /** Where the service may be given: in a salon, at the master's home, at the customer's home. */
    public final Map<String, String> getPlaceQuery() {
        Map<String, String> map = new HashMap<String, String>();
        ArrayList<String> types = getProvidingTypes();
        for (int i = 0; i < types.size(); i++) {
            map.put("filters[providing_types][" + i + "]", types.get(i));
        }
        return map;
    }

    /** The customer's position, whatever the navigation mode, so distances can be given; empty without one. */
    public final Map<String, String> getGeoQuery() {
        Map<String, String> map = new HashMap<String, String>();
        if (this.location != null) {
            // These location keys differ from the radius filter and distance sorter keys that
            // toQueryMap sends.
            map.put("location[lat]", Double.toString(this.location.getLatitude()));
            map.put("location[lon]", Double.toString(this.location.getLongitude()));
        }
        return map;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.query);
        parcel.writeString(this.serviceName);
        parcel.writeParcelable(this.place, flags);
        parcel.writeParcelable(this.getMetro(), flags);
        parcel.writeParcelable(this.location, flags);
        parcel.writeLong(this.priceFrom);
        parcel.writeLong(this.priceTo);
        parcel.writeByte((byte)(this.paginate ? 1 : 0));
        parcel.writeInt(this.perPage);
        parcel.writeInt(this.pageNumber);
        // The ordinal comes from the shared sNavMode, not this instance's navMode, so the restored
        // mode is whichever was last stored there.
        parcel.writeInt(sNavMode.ordinal());
        parcel.writeInt(this.sortingType.ordinal());
        parcel.writeInt(this.discountId);
        // providingParams is always written with flags 0, whatever flags the caller passes.
        parcel.writeParcelable(this.providingParams, 0);
        parcel.writeSerializable(this.slots);
        parcel.writeSerializable(this.dates);
    }

    /**
     * Stored in a Parcel by ordinal, so the order of these constants is part of the saved format.
     */
    public enum SortingType {
        date,
        price
    }

}
