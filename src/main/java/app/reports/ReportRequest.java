package app.reports;

import java.util.Date;
import java.util.List;

/**
 * What a stock report is asked for: the period, the salon (0 for all) and the brand, category and
 * stock ids to filter by (an empty or null list filters nothing).
 */
public final class ReportRequest {
    public final Date start;
    public final Date end;
    public final int salonId;
    public final List<Integer> brandIds;
    public final List<Integer> categoryIds;
    public final List<Integer> stockIds;

    public ReportRequest(Date start, Date end, int salonId, List brandIds, List categoryIds, List stockIds) {
        this.start = start;
        this.end = end;
        this.salonId = salonId;
        this.brandIds = brandIds;
        this.categoryIds = categoryIds;
        this.stockIds = stockIds;
    }
}
