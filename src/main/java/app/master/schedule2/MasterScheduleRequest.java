/*
 * Cache key for one master's schedule over a date range. The constructor normalizes both dates
 * through AppUtils.normalizeDate and sets an expiry two minutes ahead. equals and hashCode use
 * only the master id and the two dates, so requests built at different moments still match
 * although their expiry times differ.
 */
package app.master.schedule2;

import app.cache.CacheEntry;

import utils.AppUtils;

import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.model.Master;

public final class MasterScheduleRequest extends CacheEntry {

    public Master master;
    public Date start;
    public Date end;

    public MasterScheduleRequest(Master master, Date startDate, Date endDate) {
        Calendar sCal = Calendar.getInstance();
        Calendar eCal = Calendar.getInstance();
        sCal.setTime(startDate);
        eCal.setTime(endDate);
        sCal = AppUtils.normalizeDate(sCal);
        eCal = AppUtils.normalizeDate(eCal);
        this.master = master;
        this.start = sCal.getTime();
        this.end = eCal.getTime();
        // 2 * 60 * 1000 = 120000 ms, so the entry expires two minutes after the key is built.
        expiresAt = System.currentTimeMillis() + 2 * 60 * 1000;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MasterScheduleRequest that = (MasterScheduleRequest) o;

        // Masters are compared by id, not by reference; two null masters count as equal, but a
        // null master never equals a non-null one.
        if (master != null ? that.master == null || master.id != that.master.id : that.master != null)
            return false;
        if (!start.equals(that.start)) return false;
        return end.equals(that.end);

    }

    @Override
    public final int hashCode() {
        // A null master hashes as 0, which matches equals treating two null masters as equal.
        int result = master != null ? master.id : 0;
        result = 31 * result + start.hashCode();
        result = 31 * result + end.hashCode();
        return result;
    }
}
