package app.api.callbacks;

/**
 * Retrofit callback with the default error handling that may raise the error dialog
 * (CustomerApi.SilentCallback under the name these callbacks use).
 */
public class ApiCallback2<T> extends CustomerApi.SilentCallback<T> {
}
