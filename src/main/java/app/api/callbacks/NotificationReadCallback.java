/*
 * Marks a notification as read locally once the server accepts the read request, then forwards the
 * server's string reply. The notification object given at construction is changed in place, so any
 * holder of it sees is_read become true.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Notification;

import utils.AppUtils;
import repository.EventRepository;

public final class NotificationReadCallback extends CustomerApi.ReportingCallback {
    public final Callback callback;
    public final Notification notification;

    public NotificationReadCallback(Callback callback, Notification notification) {
        this.callback = callback;
        this.notification = notification;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public void success(Object obj, Response response) {
        String str = (String) obj;
        AppUtils.setLoading(false);
        Notification notification2 = this.notification;
        // This runs only on success; a failed request leaves the flag as it was.
        notification2.is_read = true;
        EventRepository.save(notification2);
        this.callback.success(str, response);
    }
}
