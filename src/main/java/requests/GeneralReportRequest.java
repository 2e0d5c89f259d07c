/*
 * Holds a report period and session key and turns them into the query parameters that
 * ReportRequestRunner sends.
 */
package requests;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import utils.AppUtils;

/**
 * A general (plan, fact, expenses, profit by day) report query for a period.
 */
public final class GeneralReportRequest {
    public final Date from;
    public final Date to;
    public final String sessionKey;

    public GeneralReportRequest(Date from, Date to, String sessionKey) {
        this.from = from;
        this.to = to;
        this.sessionKey = sessionKey;
    }

    public Map<String, String> params() {
        // TreeMap keeps the keys sorted as from, session_key, to; both dates are formatted by
        // AppUtils.formatDate.
        Map<String, String> params = new TreeMap<>();
        params.put("session_key", sessionKey);
        params.put("from", AppUtils.formatDate(from));
        params.put("to", AppUtils.formatDate(to));
        return params;
    }
}
