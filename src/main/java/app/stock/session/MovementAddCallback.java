/*
 * Retrofit callback bound to a SessionMovementListActivity. On success, the MovementItem returned
 * by the server goes into the activity's adapter before the list reload, so the reload already
 * includes it.
 */
package app.stock.session;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;

/**
 * Adds the received movement to the list and reloads it.
 */
public final class MovementAddCallback implements Callback<MovementItem> {
    public final SessionMovementListActivity activity;

    public MovementAddCallback(SessionMovementListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(MovementItem item, Response response) {
        activity.adapter.add(item);
        SessionMovementListActivity.reload(activity);

    }

    @Override
    public void failure(RetrofitError error) {

    }
}
