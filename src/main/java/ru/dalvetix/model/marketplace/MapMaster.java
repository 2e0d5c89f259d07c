/*
 * Holds a master's marketplace nickname and coordinate string, built from a MarketMaster or from
 * JSON. Equality and hash code use only the nickname, so two entries with the same nickname but
 * different coordinates count as equal, for example in a set.
 */
package ru.dalvetix.model.marketplace;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MapMaster {

    public String moiprofi_nickname;
    public String lat_lon;

    public MapMaster() {
    }

    public MapMaster(MarketMaster master) {
        this.moiprofi_nickname = master.moiprofi_nickname;
        this.lat_lon = master.lat_lon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapMaster mapMaster = (MapMaster) o;

        return moiprofi_nickname != null ? moiprofi_nickname.equals(mapMaster.moiprofi_nickname) : mapMaster.moiprofi_nickname == null;
    }

    @Override
    public int hashCode() {
        return moiprofi_nickname != null ? moiprofi_nickname.hashCode() : 0;
    }
}
