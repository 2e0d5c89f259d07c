/*
 * Loader for a master's public time slots, built on RequestCache and keyed by
 * MasterScheduleRequest values. requestScheduleAsync builds a key and passes it to the inherited
 * fetch. loadRemote is the override that performs the remote call for a key, asking CustomerApi
 * for public slots by master id between the key's start and end dates. requestSchedule builds the
 * same kind of key and evicts it from the cache.
 */
package app.master.schedule2;

import app.api.callbacks.CustomerApi;

import app.cache.CacheEntry;
import app.cache.RequestCache;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit.Callback;

import ru.dalvetix.model.Master;

public final class MasterScheduleLoader extends RequestCache {

    public static MasterScheduleLoader instance;

    /**
     * Get the singleton instance of the loader
     */
    public static MasterScheduleLoader getInstance() {
        // The shared instance is created on the first call and reused by every later call.
        if (instance == null) {
            instance = new MasterScheduleLoader();
        }

        return instance;
    }

    @Override
    public final void loadRemote(CacheEntry object, Callback callback) {
        // The cast relies on every entry given to this loader being a MasterScheduleRequest, as
        // requestScheduleAsync creates; the -1 argument is passed through as written.
        MasterScheduleRequest req = (MasterScheduleRequest) object;
        CustomerApi.getInstance().getPublicSlots(
                req.master.id, -1, req.start, req.end,
                callback
        );
    }

    public final void requestSchedule(Master master, Date start, Date end) {
        Calendar sCal = Calendar.getInstance();
        Calendar eCal = Calendar.getInstance();
        sCal.setTime(start);
        eCal.setTime(end);
        // The dates are normalized here and again in the MasterScheduleRequest constructor, so the
        // evicted key compares equal to the key that requestScheduleAsync builds for the same
        // dates.
        sCal = AppUtils.normalizeDate(sCal);
        eCal = AppUtils.normalizeDate(eCal);

        evict(new MasterScheduleRequest(master, sCal.getTime(), eCal.getTime()));
    }

    public final void requestScheduleAsync(Master master, Date start, Date end,
                                     Callback<Map<Date, ArrayList<Integer>>> callback) {

        // The constructor normalizes both dates, so calls whose dates normalize to the same values
        // share one cache key.
        MasterScheduleRequest req = new MasterScheduleRequest(master, start, end);
        fetch(req, callback);
    }
}
