/*
 * Cache key for one page of stock balances, with value equality over page, limit, date range and
 * stockId so equal requests reach the same cache entry.
 */
package stock;

import java.util.Date;

import app.cache.CacheEntry;

public final class BalanceRequestKey extends CacheEntry {
    public int page;
    public int limit;
    public Date dateFrom;
    public Date dateTo;
    /**
     * Boxed and may be null here, but StockBalancesRequest unboxes it, so a remote load needs a
     * value.
     */
    public Integer stockId;

    public BalanceRequestKey(int page, int limit, Date dateFrom, Date dateTo, Integer stockId) {
        this.page = page;
        this.limit = limit;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.stockId = stockId;
    }

    @Override
    public long lifetime() {
        return 100;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass())
            return false;

        BalanceRequestKey that = (BalanceRequestKey) o;

        if (page != that.page)
            return false;

        if (limit != that.limit)
            return false;

        // Null-safe: two null dates match, while a null and a non-null date do not.
        if (dateFrom != null ? !dateFrom.equals(that.dateFrom) : that.dateFrom != null)
            return false;

        if (dateTo != null ? !dateTo.equals(that.dateTo) : that.dateTo != null)
            return false;

        return stockId != null ? stockId.equals(that.stockId) : that.stockId == null;
    }

    @Override
    public int hashCode() {
        // 31-based mix of exactly the fields equals compares, with null as 0; e.g. page 0, limit
        // 20, all else null gives 0, 20, 620, 19220, 595820.
        int result = page;

        result = 31 * result + limit;
        result = 31 * result + (dateFrom != null ? dateFrom.hashCode() : 0);
        result = 31 * result + (dateTo != null ? dateTo.hashCode() : 0);
        result = 31 * result + (stockId != null ? stockId.hashCode() : 0);

        return result;
    }
}
