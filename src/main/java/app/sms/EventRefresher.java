/*
 * Reloads events from now through seven days ahead. It first clears the API cache, then fetches
 * from the server when online or goes through the event repository when offline. Each path sets
 * the shared static refreshed flag only from its success callback, so a server failure leaves the
 * flag as it was. restartRefresh clears the flag before starting, so the flag reads false until
 * the new load completes.
 */
package app.sms;

import androidx.lifecycle.AppLocale;

import com.activeandroid.util.Log;

import utils.AppUtils;
import repository.EventRepository;

import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

/**
 * Refreshes the cached events of the coming week.
 */
public final class EventRefresher {

    public static void refreshEvents(){
        Log.v("EventRefresher", "refresh");
        CustomerApi.getInstance().clearCache();
        Calendar currentCalendar = AppUtils.toCalendar(AppLocale.instance.newCalendar());
        Calendar next5DaysCalendar = AppUtils.toCalendar(AppLocale.instance.newCalendar());
        // The end of the window is seven calendar days past the start, and both ends come from the
        // app locale's current time.
        next5DaysCalendar.add(Calendar.DAY_OF_YEAR, 7);
        // Connectivity is read once here to choose between server and repository.
        if(ConnectivityMonitor.instance.isOnlineState()){
            CustomerApi.getInstance().getEventsPaginated(currentCalendar.getTime(), next5DaysCalendar.getTime(), false, new Callback<ArrayList<Event>>() {

                @Override
                public void success(ArrayList<Event> events, Response response) {
                    refreshed = true;
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            // The offline flag is the online state read again and inverted, so it is true on this
            // branch unless connectivity changed since the check above.
            EventRepository.getInstance().loadEvents(currentCalendar, next5DaysCalendar, !ConnectivityMonitor.instance.isOnlineState(), new EventRepository.EventsCallback() {
                @Override
                public void onEventsLoaded(List<Event> result) {
                    refreshed = true;
                }
            });
        }
    }
    public static void restartRefresh(){
        refreshed = false;
        refreshEvents();
    }
    /**
     * Set true by either success callback and set back to false only by restartRefresh.
     */
    public static boolean refreshed;

}
