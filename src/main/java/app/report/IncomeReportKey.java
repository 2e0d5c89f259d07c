/*
 * Serves as a cache key. equals and hashCode cover all four parts, so two queries for the same
 * period, session and masters compare equal.
 */
package app.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.cache.CacheEntry;
import ru.dalvetix.model.Master;

/**
 * An income report query: the period, the session and the ids of the selected masters.
 */
public final class IncomeReportKey extends CacheEntry {
    public final Date from;
    public final Date to;
    public final String sessionKey;
    public final List<Integer> masterIds = new ArrayList<>();

    public IncomeReportKey(Date from, Date to, String sessionKey, List<Master> masters) {
        this.from = from;
        this.to = to;
        this.sessionKey = sessionKey;
        // masters must not be null, and only each master's remote id is kept.
        for (Master master : masters) {
            masterIds.add(master.getRemoteId());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IncomeReportKey)) return false;
        IncomeReportKey k = (IncomeReportKey) o;
        // The id list compares in order, so masters [A, B] and [B, A] give different keys.
        return Objects.equals(from, k.from) && Objects.equals(to, k.to) && Objects.equals(sessionKey, k.sessionKey) && masterIds.equals(k.masterIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(from, to, sessionKey, masterIds);
    }
}
