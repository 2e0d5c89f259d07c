/*
 * Gives Gson the generic Map<String, Float> type needed to parse report amounts.
 */
package app.report.outcome;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class AmountMapTypeToken extends TypeToken<Map<String, Float>> {
    public AmountMapTypeToken() {}
}
