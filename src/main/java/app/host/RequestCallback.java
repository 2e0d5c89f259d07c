package app.host;

import app.api.callbacks.CustomerApi;

/**
 * Retrofit callback with the default error handling that may raise the error dialog
 * (CustomerApi.SilentCallback under the name these callbacks use).
 */
public class RequestCallback<T> extends CustomerApi.SilentCallback<T> {
}
