package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import app.SalonApp;
import common.ServerDate;
import ru.dalvetix.model.Dayoffs;

/**
 * A master's days off kept on the device, so the calendar can show them offline.
 */
public final class DayoffsStore {
    public final int masterId;
    public ArrayList<String> dayoffs = new ArrayList<>();

    public DayoffsStore(int masterId) {
        this.masterId = masterId;
    }

    private SharedPreferences preferences() {
        return SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
    }

    private String key() {
        return "DayoffsStore.KEY_DAYOFFS" + masterId;
    }

    public void setDayoffs(ArrayList<String> dayoffs) {
        this.dayoffs = new ArrayList<>(dayoffs);
    }

    /** Adds the set days to those already kept. */
    public void save() {
        Set<String> days = new TreeSet<>(preferences().getStringSet(key(), new HashSet<String>()));
        days.addAll(dayoffs);
        preferences().edit().putStringSet(key(), days).apply();
    }

    /** The kept days off from the given day on. */
    public Dayoffs load(Date from) {
        Dayoffs result = new Dayoffs();
        // "yyyy-MM-dd" sorts as the days do.
        String first = ServerDate.FORMAT.format(from);
        for (String day : new TreeSet<>(preferences().getStringSet(key(), new HashSet<String>()))) {
            if (day.compareTo(first) >= 0) {
                result.dayoffs.add(day);
            }
        }
        return result;
    }
}
