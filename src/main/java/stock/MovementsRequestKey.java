/*
 * Cache key for one page of stock movements, with value equality over paging, the date range and
 * the category, warehouse and supplier filters, so equal requests share one cache entry.
 */
package stock;

import java.util.Date;

import app.cache.CacheEntry;

public final class MovementsRequestKey extends CacheEntry {

    public Date dateFrom;
    public Date dateTo;
    public Integer categoryId;
    public Integer warehouseId;
    public Integer supplierId;
    public int limit;
    public int page;

    /**
     * Limit comes before page in the parameters, the reverse of BalanceRequestKey.
     */
    public MovementsRequestKey(int limit, int page, Date dateFrom, Date dateTo, Integer categoryId, Integer warehouseId, Integer supplierId) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.categoryId = categoryId;
        this.warehouseId = warehouseId;
        this.supplierId = supplierId;
        this.limit = limit;
        this.page = page;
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

        MovementsRequestKey that = (MovementsRequestKey) o;

        if (page != that.page)
            return false;

        if (limit != that.limit)
            return false;

        // Each nullable field compares null-safely: two nulls match, while a null and a value do
        // not.
        if (dateFrom != null ? !dateFrom.equals(that.dateFrom) : that.dateFrom != null)
            return false;

        if (dateTo != null ? !dateTo.equals(that.dateTo) : that.dateTo != null)
            return false;

        if (categoryId != null ? !categoryId.equals(that.categoryId) : that.categoryId != null)
            return false;

        if (warehouseId != null ? !warehouseId.equals(that.warehouseId) : that.warehouseId != null)
            return false;

        return supplierId != null ? supplierId.equals(that.supplierId) : that.supplierId == null;
    }

    @Override
    public int hashCode() {
        // 31-based mix of the same seven fields equals compares, with null as 0; e.g. page 1,
        // limit 20, all else null gives 51, then 51 times 31 to the fifth, 1460086701.
        int result = page;

        result = 31 * result + limit;
        result = 31 * result + (dateFrom != null ? dateFrom.hashCode() : 0);
        result = 31 * result + (dateTo != null ? dateTo.hashCode() : 0);
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        result = 31 * result + (warehouseId != null ? warehouseId.hashCode() : 0);
        result = 31 * result + (supplierId != null ? supplierId.hashCode() : 0);

        return result;
    }
}
