package app.host;

import app.api.callbacks.CustomerApi;

/**
 * Retrofit callback whose default error handling shows no dialog, only timeouts and 401s
 * (CustomerApi.ReportingCallback under the name these callbacks use).
 */
public class ApiCallback<T> extends CustomerApi.ReportingCallback<T> {
}
