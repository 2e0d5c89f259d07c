/*
 * Stores visit reports on disk, keyed by the request that produced them, in a file named
 * VisitorReportRequestCache; it supplies VisitReportRequest as the key class and a Gson TypeToken
 * for VisitReport as the value type.
 */
package app.visits.report;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import app.cache.DiskCache;

import ru.dalvetix.model.VisitReport;

public final class VisitReportCache extends DiskCache<VisitReportRequest, VisitReport> {
    public VisitReportCache(Context context) {
        super(context);
    }

    @Override
    public final String fileName() {
        return "VisitorReportRequestCache";
    }

    @Override
    public final Class<VisitReportRequest> keyClass() {
        return VisitReportRequest.class;
    }

    @Override
    public final TypeToken<VisitReport> valueType() {
        return new VisitReportTypeToken();
    }
}
