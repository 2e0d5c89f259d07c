/*
 * A single shared RequestCache for master schedules. loadSchedule builds a DateRangeKey for a
 * master and date range and evicts that entry. loadRemote is where the cache fetches data for a
 * key, through CustomerApi.getSchedule.
 */
package app.master.schedule;

import app.api.callbacks.CustomerApi;

import app.cache.CacheEntry;
import app.cache.RequestCache;

import utils.AppUtils;

import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;

import ru.dalvetix.model.Master;

public final class ScheduleLoader extends RequestCache {
  public static ScheduleLoader instance;

  /**
   * Created lazily on first call and reused afterwards.
   */
  public static ScheduleLoader getInstance() {
    if (instance == null) {
      instance = new ScheduleLoader();
    }
    return instance;
  }

  public final void loadSchedule(Master master, Date dateFrom, Date dateTo) {
    Calendar calFrom = Calendar.getInstance();
    Calendar calTo = Calendar.getInstance();
    calFrom.setTime(dateFrom);
    calTo.setTime(dateTo);

    calFrom = AppUtils.startOfDay(calFrom);
    calTo = AppUtils.startOfDay(calTo);
    // The DateRangeKey constructor normalizes the dates again, so the key matches one built from
    // the raw dates.
    evict(new DateRangeKey(master.id, calFrom.getTime(), calTo.getTime()));
  }

  @Override public final void loadRemote(CacheEntry key, Callback callback) {
    // The cache must only hand this loader DateRangeKey instances, or the cast throws
    // ClassCastException.
    DateRangeKey rangeKey = (DateRangeKey) key;
    CustomerApi.getInstance().getSchedule(rangeKey.startDate, rangeKey.endDate, rangeKey.masterId, false, callback);
  }

}
