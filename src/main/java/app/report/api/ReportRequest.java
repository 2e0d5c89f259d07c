/*
 * Carries the services report query: ReportLoader sends params() as the query map and passes
 * masterIds beside it, so the ids never enter the map.
 */
package app.report.api;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import utils.AppUtils;

/**
 * A services report query: the session, the period and the selected masters' ids.
 */
public class ReportRequest {
    public final String sessionKey;
    public final Date from;
    public final Date to;
    public final List<Integer> masterIds;

    public ReportRequest(String sessionKey, Date from, Date to, List<Integer> masterIds) {
        this.sessionKey = sessionKey;
        this.from = from;
        this.to = to;
        this.masterIds = masterIds;
    }

    /**
     * A new TreeMap is built on each call, so the keys come out sorted (from, session_key, to),
     * and both dates go through AppUtils.formatDate.
     */
    public final Map<String, String> params() {
        Map<String, String> params = new TreeMap<>();
        params.put("session_key", sessionKey);
        params.put("from", AppUtils.formatDate(from));
        params.put("to", AppUtils.formatDate(to));
        return params;
    }
}
