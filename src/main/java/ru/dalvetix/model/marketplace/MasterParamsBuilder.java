/*
 * Holds the marketplace master search filters, turns them into the string maps sent as request
 * parameters, and carries them between Android components as a Parcelable. Callers set the public
 * fields, may call fetchLocation and resolveNavMode to settle where to search, then read
 * toQueryMap together with pageParam, locationParam and filterParam. The navigation mode and a
 * fallback metro station are static, so all instances share them: resolveNavMode and the parcel
 * constructor write sNavMode, and getMetro falls back to sMetro when the instance has no station.
 * copy gives a separate set of filters for editing, with its own date and slot lists.
 */
package ru.dalvetix.model.marketplace;

import app.api.callbacks.LocationHelper;

import android.app.Activity;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.dalvetix.model.Metro;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.Service;

/**
 * Параметры фильтрации при запросе мастеров из "витрины"
 */
public class MasterParamsBuilder implements Parcelable {

    /**
     * Текстовый поиск мастеров. Используется, если serviceName не задан.
     */
    public String query = "";

    /**
     * Фильтрация мастеров по имени услуги.
     */
    public String serviceName = "";

    /**
     * Группа объектов разделяют между собой поиск по городу
     */
    public Place place;
    /**
     * Read through getMetro, which falls back to the shared sMetro when this is null.
     */
    public Metro  metro;

    /**
     * Группа объектов разделяют между собой поиск по геолокации
     */
    public Location location;

    /**
     * A price of zero or below counts as unset and sends no bound.
     */
    public long priceFrom;
    public long priceTo;

    /**
     * Chosen days and time slots: pageParam sends them as indexed keys, and while dates is empty
     * toQueryMap sends a range starting today instead.
     */
    public ArrayList<Date> dates = new ArrayList<>();
    public ArrayList<Integer> slots = new ArrayList<>();
    /**
     * Sent as YES or NO by toQueryMap.
     */
    public boolean paginate;
    public int     perPage, pageNumber;

    /**
     * Сколько показывать ближайших слотов после даты
     */
    public int nearSlotCount = 3;

    /**
     * How many matching services per master toQueryMap asks for; zero or less leaves the limit
     * out.
     */
    public int serviceCount = 3;

    /**
     * Starts as whatever shared mode is current when the object is built; resolveNavMode and the
     * parcel constructor replace it.
     */
    public NavMode navMode = sNavMode;
    /**
     * Where a service may be given; getProvidingTypes turns its three flags into names.
     */
    public Service.ProvidingParams providingParams = new Service.ProvidingParams(true);

    /**
     * Paginated, 20 per page, starting at page 1.
     */
    public MasterParamsBuilder() {
        this(true, 20, 1);
    }

    public MasterParamsBuilder(boolean paginate, int perPage, int pageNumber) {
        this.paginate   = paginate;
        this.perPage    = perPage;
        this.pageNumber = pageNumber;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one side has to
     * be made to the other.
     */
    public MasterParamsBuilder(Parcel in) {
        query         = in.readString();
        serviceName   = in.readString();
        place         = in.readParcelable(Place.class.getClassLoader());
        metro         = in.readParcelable(Metro.class.getClassLoader());
        location      = in.readParcelable(Location.class.getClassLoader());
        priceFrom     = in.readLong();
        priceTo       = in.readLong();
        paginate      = in.readByte() != 0;
        perPage       = in.readInt();
        pageNumber    = in.readInt();
        // The ordinal ties the parcel to NavMode's declaration order. The value goes into the
        // shared static and the instance field.
        navMode = sNavMode = NavMode.values()[in.readInt()];
        providingParams = in.readParcelable(Service.ProvidingParams.class.getClassLoader());
        nearSlotCount = in.readInt();
        serviceCount  = in.readInt();
        // Fresh lists are made before reading, so a failed read below leaves them empty or holding
        // what was read before the failure, never null.
        slots = new ArrayList<>();
        dates = new ArrayList<>();
        // A failing list read is reported to Crashlytics instead of aborting, so the object is
        // still built with the fields read so far.
        try {
            in.readList(slots, getClass().getClassLoader());
            in.readList(dates, getClass().getClassLoader());

        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException( e );
        }
    }
    public static final Creator<MasterParamsBuilder> CREATOR = new Creator<MasterParamsBuilder>() {
        @Override
        public MasterParamsBuilder createFromParcel(Parcel in) {
            return new MasterParamsBuilder( in );
        }

        @Override
        public MasterParamsBuilder[] newArray(int size) {
            return new MasterParamsBuilder[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeString(serviceName);
        dest.writeParcelable( place, flags );
        // getMetro is written, so a null instance station is stored as the shared sMetro and comes
        // back as the instance metro.
        dest.writeParcelable( getMetro(), flags );
        dest.writeParcelable( location, flags );
        dest.writeLong( priceFrom );
        dest.writeLong( priceTo );
        dest.writeByte( (byte) ((paginate) ? 1 : 0) );
        dest.writeInt( perPage );
        dest.writeInt( pageNumber );
        // The shared mode's ordinal is written; the reading constructor puts it back into both
        // sNavMode and navMode.
        dest.writeInt( sNavMode.ordinal() );
        dest.writeParcelable( providingParams, 0 );
        dest.writeInt( nearSlotCount );
        dest.writeInt( serviceCount );
        dest.writeList( slots );
        dest.writeList( dates );
    }

    /**
     * The lists are copied, so edits to dates or slots don't reach the original; place, metro,
     * location and providingParams stay shared references.
     */
    public MasterParamsBuilder copy() {
        MasterParamsBuilder   builder = new MasterParamsBuilder( paginate, perPage, pageNumber );
        builder.query                 = query;
        builder.serviceName           = serviceName;
        builder.place                 = place;
        builder.metro                 = metro;
        builder.location              = location;
        builder.priceFrom             = priceFrom;
        builder.priceTo               = priceTo;
        builder.dates                 = new ArrayList<>( dates );
        builder.slots                 = new ArrayList<>( slots );
        builder.nearSlotCount         = nearSlotCount;
        builder.serviceCount          = serviceCount;
        builder.navMode               = navMode;
        builder.providingParams       = providingParams;
        return builder;
    }

    /**
     * Сгенерировать набор параметров для запроса
     */
    public Map<String, String> toQueryMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("paginate", ( paginate ) ? "YES" : "NO");
        map.put("per_page", java.lang.Integer.toString(perPage));
        map.put("page", java.lang.Integer.toString(pageNumber));

        // Поиск по метро
        Metro metro = getMetro();

        // Без break: каждый режим добавляет и параметры следующих
        switch (navMode) {
            // For example, navMode metro with a station, a place and a location sends the station
            // id, the place id and both the distance and radius coordinates; geolocation sends
            // only the coordinates; undefined matches no case and sends none of them.
            case metro:
                if (metro != null)
                    map.put("filters[metro_stations_ids][]", Integer.toString(metro.id));

            case city:
                if (place != null)
                    map.put("filters[place_id]", Integer.toString(place.id));

            case geolocation:
                if (location != null) {
                    map.put("sorters[distance][lat]", Double.toString(location.getLatitude()));
                    map.put("sorters[distance][lon]", Double.toString(location.getLongitude()));
                    map.put("filters[radius][lat]", Double.toString(location.getLatitude()));
                    map.put("filters[radius][lon]", Double.toString(location.getLongitude()));
                }
                break;
        }

        // Bounds go out only when above zero, so 0 leaves that side open.
        if (priceTo > 0)
            map.put("filters[service_price][to]", Long.toString(priceTo));
        if (priceFrom > 0)
            map.put("filters[service_price][from]", Long.toString(priceFrom));

        // serviceName wins over query; with serviceName set, a missing price bound gets a fixed
        // default, e.g. priceFrom 500 with priceTo 0 sends from 500 and to 9999999999.
        if (!TextUtils.isEmpty(serviceName)) {
            map.put("service_name", serviceName);

            // Если границы цены не заданы, передаём крайние значения
            if (!map.containsKey("filters[service_price][to]")) {
                map.put("filters[service_price][to]", "9999999999");
            }
            if (!map.containsKey("filters[service_price][from]")) {
                map.put("filters[service_price][from]", "0");
            }

        } else if (!TextUtils.isEmpty(query)) {
            // The asterisk is cut from the query field itself, so later calls and hasSearchText
            // see the shortened text; "*nails" is sent as "nails".
            if (query.startsWith("*")) {
                query = query.substring(1);
            }

            // The text goes as both query and service_name, joined with or, so a match on either
            // is enough.
            map.put("query", query);
            map.put("service_name", query);
            map.put("join_operator", "or");
        }

        // Сколько вернуть подходящих услуг в каждом пакете
        if (serviceCount > 0)
            map.put("combiners[services][limit]", Integer.toString( serviceCount ));

        // Сколько показывать ближайших слотов после даты
        if (nearSlotCount > 0)
            map.put("combiners[free_slots][limit]", Integer.toString( nearSlotCount ));

        // With no chosen days, a range from now to nine months ahead is sent; chosen days go
        // through pageParam instead.
        if (this.dates.isEmpty())
        {
            Calendar start = Calendar.getInstance();

            map.put("filters[time_for_service][dates_range][from]", AppUtils.formatDate( start.getTime() ));

            // Calendar.add moves into the next year when needed, e.g. a start in May ends in
            // February.
            start.add( Calendar.MONTH, 9 );
            map.put("filters[time_for_service][dates_range][to]", AppUtils.formatDate( start.getTime() ));
        }

        return map;
    }

    /**
     * The chosen days and time slots, one indexed key each; empty when none are chosen (toQueryMap
     * then sends the default date range).
     */
    public final Map<String, String> pageParam() {
        // Indexes start at 0 for each list, e.g. two dates and one slot give dates[0], dates[1]
        // and slots[0].
        Map<String, String> map = new HashMap<>();
        ArrayList<String> days = formatDates();
        for (int i = 0; i < days.size(); i++) {
            map.put("filters[time_for_service][dates][" + i + "]", days.get(i));
        }
        ArrayList<String> times = getSlotStrings();
        for (int i = 0; i < times.size(); i++) {
            map.put("filters[time_for_service][slots][" + i + "]", times.get(i));
        }
        return map;
    }

    /** The customer's position, whatever the navigation mode, so distances can be given; empty without one. */
    public final Map<String, String> locationParam() {
        // Separate from the navigation mode, so distances can be given even in city or metro
        // search.
        Map<String, String> map = new HashMap<>();
        if (location != null) {
            map.put("location[lat]", Double.toString(location.getLatitude()));
            map.put("location[lon]", Double.toString(location.getLongitude()));
        }
        return map;
    }

    /** Where the service may be given: in a salon, at the master's home, at the customer's home. */
    public final Map<String, String> filterParam() {
        // One key per name from getProvidingTypes, indexed from 0; with all three flags off the
        // map is empty.
        Map<String, String> map = new HashMap<>();
        ArrayList<String> types = getProvidingTypes();
        for (int i = 0; i < types.size(); i++) {
            map.put("filters[providing_types][" + i + "]", types.get(i));
        }
        return map;
    }

    /**
     * Запоминает и возвращает лучшую известную локацию
     */
    public final Location fetchLocation(Activity context) {
        // Whatever LocationHelper returns replaces the stored location, even when one was already
        // set.
        return location = LocationHelper.getInstance(context).getBestLocation();
    }

    /**
     * Names come in the fixed order salon, master_home, customer_home, keeping only the flags that
     * are set.
     */
    public final ArrayList<String> getProvidingTypes() {
        ArrayList<String> out = new ArrayList<>();
        if (providingParams.isSalon())
            out.add("salon");
        if (providingParams.isMasterHome())
            out.add("master_home");
        if (providingParams.isCustomerHome())
            out.add("customer_home");
        return out;
    }

    public final ArrayList<String> getSlotStrings() {
        ArrayList<String> out = new ArrayList<>();
        // Each slot number is sent as its decimal text.
        for (int slot: slots) {
            out.add(java.lang.Integer.toString( slot ));
        }
        return out;
    }

    public final ArrayList<String> formatDates() {
        ArrayList<String> out = new ArrayList<>();

        if (!dates.isEmpty()) {
            for (Date date : dates) {
                out.add( AppUtils.formatDate( date ) );
            }
        }

        return out;
    }

    /**
     * Settles the shared mode from what is filled in, falling back step by step, then copies it to
     * this instance. A metro mode without any station falls to city, and a city mode without a
     * place falls on to geolocation in the same call; an undefined mode picks geolocation when a
     * location exists, else metro or city when a place exists, and stays undefined when neither
     * does. A geolocation mode is kept even with no location.
     */
    public final NavMode resolveNavMode() {

        if (sNavMode == NavMode.metro && getMetro() == null )
            sNavMode = NavMode.city;
        if (sNavMode == NavMode.city && place == null)
            sNavMode = NavMode.geolocation;
        if (sNavMode == NavMode.undefined) {
            if (location != null) {
                sNavMode = NavMode.geolocation;

            } else if (place != null) {
                if (getMetro() != null)
                    sNavMode = NavMode.metro;
                else
                    sNavMode = NavMode.city;
            }
        }

        navMode = sNavMode;
        return navMode;
    }

    /**
     * Drops the price, date and time filters.
     */
    public final void resetParams() {
        // Search text, place, metro and location are left as they are.
        priceFrom = 0;
        priceTo = 0;
        dates.clear();
        slots.clear();
    }

    /**
     * True when either text field is non-empty; toQueryMap then sends text filters.
     */
    public final boolean hasSearchText() {
        return !TextUtils.isEmpty( query ) || !TextUtils.isEmpty( serviceName );
    }

    /**
     * Shared by all instances: a change made through one object sets navMode of objects built
     * later and is the mode resolveNavMode starts from.
     */
    public static NavMode sNavMode = NavMode.undefined;
    /**
     * Fallback station returned by getMetro when an instance has none of its own.
     */
    public static Metro sMetro;

    public final Metro getMetro() {
        if (metro != null)
            return metro;
        return sMetro;
    }
}
