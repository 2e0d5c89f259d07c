/*
 * Cache key for a holiday request. The constructor passes both dates through AppUtils.startOfDay
 * before storing them. equals and hashCode compare the master only by its id, plus the two stored
 * dates. So two filters built for the same master id and the same normalized days select the same
 * cache entry.
 */
package app.report.period;

import app.cache.CacheEntry;

import utils.AppUtils;

import java.util.Calendar;
import java.util.Date;

import ru.dalvetix.model.Master;

public final class MasterPeriodFilter extends CacheEntry
{
    public Master master;
    public Date startDate;
    public Date endDate;

    /**
     * Two filters with no master are equal when their dates match. A filter with a master never
     * equals one without a master.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MasterPeriodFilter that = (MasterPeriodFilter) o;

        if (master != null) {
            if (that.master == null || master.id != that.master.id) return false;
        }
        else {
            if (that.master != null) return false;
        }

        if (!startDate.equals(that.startDate)) return false;
        if (!endDate.equals(that.endDate)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null master hashes as 0, in line with equals treating all null masters alike. Master
        // id 5 starts the result at 5 before the two date hashes are folded in with 31.
        int result = (master != null) ? master.id : 0;
        result = 31 * result + startDate.hashCode();
        result = 31 * result + endDate.hashCode();
        return result;
    }

    /**
     * start and end must be non-null, since Calendar.setTime and later equals and hashCode all
     * dereference them.
     */
    public MasterPeriodFilter(Master master, Date start, Date end) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(start);
        cal2.setTime(end);
        cal1 = AppUtils.startOfDay(cal1);
        cal2 = AppUtils.startOfDay(cal2);
        this.master = master;
        this.startDate = cal1.getTime();
        this.endDate = cal2.getTime();
    }
}
