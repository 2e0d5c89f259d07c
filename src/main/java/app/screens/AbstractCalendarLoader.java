/*
 * Tracks calendar days through a load: days in pendingDates move to availableDates when the shared
 * LoadCallback succeeds, after the subclass's onDataLoaded has handled the response, or move to
 * failedDates when it fails.
 */
package app.screens;

import android.app.Activity;

import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Dayoffs;

import common.DayKey;
import app.SalonApp;

public abstract class AbstractCalendarLoader<T> {
    public HashSet<DayKey> availableDates = new HashSet<>();
    public HashSet<DayKey> pendingDates = new HashSet<>();
    public HashSet<DayKey> failedDates = new HashSet<>();
    public Activity activity;
    public CalendarPickerView picker;

    public AbstractCalendarLoader(Activity activity, CalendarPickerView picker) {
        this.activity = activity;
        this.picker = picker;
        // Throws NullPointerException if SalonApp.instance has not been set.
        Objects.requireNonNull(SalonApp.instance);
    }

    /**
     * Called on success before the pending days are marked available, so the subclass still sees
     * them as pending.
     */
    public abstract void onDataLoaded(T data);

    public void onDateSelected(Date date, boolean unavailable) {
    }

    /**
     * One instance serves every request, so all requests share the same pending set.
     */
    public AbstractCalendarLoader<T>.LoadCallback callback = new LoadCallback();

    public final class LoadCallback implements Callback<T> {

        @Override
        public void success(T data, Response response) {
            // While the activity is finishing, neither the data nor the pending days are touched.
            if (!activity.isFinishing()) {

                onDataLoaded(data);
                availableDates.addAll(pendingDates);
                pendingDates.clear();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Unlike success, this runs even when the activity is finishing.
            failedDates.addAll(pendingDates);
            pendingDates.clear();
        }
    }


    public void init() {
        Objects.requireNonNull(SalonApp.instance);
    }


}
