package app.reports.loading;

/**
 * The clients report query: the session it is asked for.
 */
public final class ReportRequest {
    public final String sessionKey;

    public ReportRequest(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
