package app.notify;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;

/**
 * On success loads the signed-in master again (its unread count, which the drawer shows), then runs
 * action when it is not null; failures do nothing.
 */
public final class RunnableCallback implements Callback<Object> {
    public final Runnable action;

    public RunnableCallback(Runnable action) {
        this.action = action;
    }

    @Override
    public final void success(Object response, Response response2) {
        GlobalData.getInstance().getUnreadCounter().refresh();

        if (action != null) action.run();
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
