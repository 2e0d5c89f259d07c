/*
 * Subclassing TypeToken lets Gson read ReportProfitResult as the stored type.
 */
package app.profitreport;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.api.results.ReportProfitResult;

class ProfitReportTypeToken extends TypeToken<ReportProfitResult> {
    public ProfitReportTypeToken() {
    }
}
