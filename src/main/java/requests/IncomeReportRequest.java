/*
 * Builds the income-by-service query by passing the session key, period and master ids unchanged
 * to ReportRequest.
 */
package requests;

import java.util.Date;
import java.util.List;

import app.report.api.ReportRequest;

/**
 * The income-by-service query of IncomeByServiceReportActivity.
 */
public final class IncomeReportRequest extends ReportRequest {
    public IncomeReportRequest(String sessionKey, Date from, Date to, List<Integer> masterIds) {
        super(sessionKey, from, to, masterIds);
    }
}
