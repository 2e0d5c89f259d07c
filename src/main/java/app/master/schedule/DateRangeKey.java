/*
 * Cache key for one master's schedule over a date range. The constructor passes both dates through
 * AppUtils.startOfDay before storing them. equals and hashCode compare the master id and both
 * stored dates, so a RequestCache lookup matches any key built from the same master and normalized
 * range.
 */
package app.master.schedule;

import app.cache.CacheEntry;

import utils.AppUtils;

import java.util.Calendar;
import java.util.Date;

public final class DateRangeKey extends CacheEntry {
  public int masterId;
  public Date startDate;
  public Date endDate;

  public DateRangeKey(int masterId, Date dateFrom, Date dateTo) {
    Calendar calFrom = Calendar.getInstance();
    Calendar calTo = Calendar.getInstance();
    calFrom.setTime(dateFrom);
    calTo.setTime(dateTo);
    // The stored dates come from startOfDay's result rather than the raw input times, so the key
    // holds the normalized values.
    calFrom = AppUtils.startOfDay(calFrom);
    calTo = AppUtils.startOfDay(calTo);

    this.masterId = masterId;
    this.startDate = calFrom.getTime();
    this.endDate = calTo.getTime();
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DateRangeKey that = (DateRangeKey) o;

    if (masterId != that.masterId) return false;
    if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null) return false;
    return endDate != null ? endDate.equals(that.endDate) : that.endDate == null;
  }

  @Override
  public final int hashCode() {
    // Combines the same three fields that equals compares with the usual multiply-by-31 scheme, so
    // equal keys always hash equally.
    int result = masterId;
    result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
    result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
    return result;
  }
}
