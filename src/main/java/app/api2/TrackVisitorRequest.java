package app.api2;

import org.json.JSONObject;

/**
 * Запрос метода stats.trackVisitor. Ответ не разбирается.
 */
public final class TrackVisitorRequest extends ApiRequest<Boolean> {

    /**
     * Nothing here sets the method name; it comes from the ApiRequest constructor default.
     */
    @Override public final void a(JSONObject response) {

    }

}
