/*
 * Describes one visit report query: a date range plus master, service and filter-name lists. It
 * serves as the cache key for stored reports, so equals and hashCode compare every field, and it
 * overrides CacheEntry's lifetime with a fixed value.
 */
package app.visits.report;

import java.util.Date;
import java.util.List;

import app.cache.CacheEntry;

public final class VisitReportRequest extends CacheEntry {
    public Date from;
    public List<String> filterNames;
    public List<Integer> masterIds;
    public List<Integer> serviceIds;
    public Date to;

    public VisitReportRequest(Date dateFrom, Date dateTo, List<Integer> masterIds, List<Integer> serviceIds, List<String> filterNames) {
        this.from = dateFrom;
        this.to = dateTo;
        this.masterIds = masterIds;
        this.serviceIds = serviceIds;
        this.filterNames = filterNames;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class<?> cls = obj.getClass();
            Class<VisitReportRequest> cls2 = VisitReportRequest.class;
            // Only the exact class matches; an instance of a subclass is never equal.
            if (cls2 == cls) {
                VisitReportRequest visitReportRequest = (VisitReportRequest) obj;
                Date date = this.from;
                // Each field pair is equal when both are null or equals agrees. Lists must match
                // element by element in order, so [1, 2] differs from [2, 1].
                if (date != null ? date.equals(visitReportRequest.from) : visitReportRequest.from == null) {
                    Date date2 = this.to;
                    if (date2 != null ? date2.equals(visitReportRequest.to) : visitReportRequest.to == null) {
                        List<Integer> list = this.masterIds;
                        if (list != null ? list.equals(visitReportRequest.masterIds) : visitReportRequest.masterIds == null) {
                            List<Integer> list2 = this.serviceIds;
                            if (list2 != null ? list2.equals(visitReportRequest.serviceIds) : visitReportRequest.serviceIds == null) {
                                List<String> list3 = this.filterNames;
                                if (list3 != null) {
                                    return list3.equals(visitReportRequest.filterNames);
                                }
                                return visitReportRequest.filterNames == null;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Date date = this.from;
        int i = 0;
        // Standard 31-multiplier hash with null fields counted as 0. With only masterIds = [1]
        // set, that list hashes to 32, the steps give 0, 0, 992 and 30752, and the result is
        // 30752.
        int hashCode = (date != null ? date.hashCode() : 0) * 31;
        Date date2 = this.to;
        int hashCode2 = (hashCode + (date2 != null ? date2.hashCode() : 0)) * 31;
        List<Integer> list = this.masterIds;
        int hashCode3 = (hashCode2 + (list != null ? list.hashCode() : 0)) * 31;
        List<Integer> list2 = this.serviceIds;
        int hashCode4 = (hashCode3 + (list2 != null ? list2.hashCode() : 0)) * 31;
        List<String> list3 = this.filterNames;
        if (list3 != null) {
            i = list3.hashCode();
        }
        return hashCode4 + i;
    }

    @Override
    public final long lifetime() {
        // The same lifetime, 900000, applies to every request whatever its fields.
        return 900000;
    }
}
