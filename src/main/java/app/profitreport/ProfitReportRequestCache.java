/*
 * Disk cache mapping ProfitReportKey to ReportProfitResult, storing values under the file name
 * "ProfitReportRequestCache" and describing their type to Gson with ProfitReportTypeToken.
 * valueType builds a new token on every call.
 */
package app.profitreport;

import android.content.Context;

import app.cache.DiskCache;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.api.results.ReportProfitResult;

public final class ProfitReportRequestCache extends DiskCache<ProfitReportKey, ReportProfitResult> {
    public ProfitReportRequestCache(Context context) {
        super(context);
    }

    @Override
    public final TypeToken<ReportProfitResult> valueType() {
        return new ProfitReportTypeToken();
    }

    @Override
    public final Class<ProfitReportKey> keyClass() {
        return ProfitReportKey.class;
    }

    @Override
    public final String fileName() {
        return "ProfitReportRequestCache";
    }
}
