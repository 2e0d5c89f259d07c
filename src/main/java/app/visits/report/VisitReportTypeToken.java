/*
 * Subclass that lets Gson capture the VisitReport type for deserialization.
 */
package app.visits.report;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.model.VisitReport;

class VisitReportTypeToken extends TypeToken<VisitReport> {
    public VisitReportTypeToken() {
    }
}
