/*
 * Cache key for a profit report, made of a date range and a tag string. Two keys are equal when
 * all three fields match, with null matching only null, and the hash is built from the same three
 * fields. Cached entries under this key live 600000 ms, which is 10 minutes.
 */
package app.profitreport;

import app.cache.CacheEntry;

import java.util.Date;

public final class ProfitReportKey extends CacheEntry {
    /**
     * The fields are public and mutable; changing one while the key is stored in a hash-based
     * structure leaves it under its old hash, so lookups stop finding it.
     */
    public Date dateFrom;
    public Date dateTo;
    public String cacheTag;

    public ProfitReportKey(Date dateFrom, Date dateTo, String cacheTag) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.cacheTag = cacheTag;
    }

    @Override
    public final long lifetime() {
        return 600000L;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean tagsEqual;
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals a
        // ProfitReportKey.
        if (obj == null || ProfitReportKey.class != obj.getClass()) {
            return false;
        }
        ProfitReportKey profitReportKey = (ProfitReportKey) obj;
        Date date = this.dateFrom;
        if (date != null ? !date.equals(profitReportKey.dateFrom) : profitReportKey.dateFrom != null) {
            return false;
        }
        Date date2 = this.dateTo;
        if (date2 != null ? !date2.equals(profitReportKey.dateTo) : profitReportKey.dateTo != null) {
            return false;
        }
        String tag = this.cacheTag;
        String otherTag = profitReportKey.cacheTag;
        if (tag != null) {
            tagsEqual = tag.equals(otherTag);
        } else {
            if (otherTag != null) {
                return false;
            }
            tagsEqual = true;
        }
        return tagsEqual;
    }

    @Override
    public final int hashCode() {
        Date date = this.dateFrom;
        int tagHash = 0;
        // Hash is ((hash(dateFrom)) * 31 + hash(dateTo)) * 31 + hash(cacheTag), with 0 for each
        // null field; a key with all three fields null hashes to 0.
        int hashCode = (date != null ? date.hashCode() : 0) * 31;
        Date date2 = this.dateTo;
        int hashCode2 = (hashCode + (date2 != null ? date2.hashCode() : 0)) * 31;
        String tag = this.cacheTag;
        if (tag != null) {
            tagHash = tag.hashCode();
        }
        return hashCode2 + tagHash;
    }
}
