/*
 * Retrofit callback for a movement request on a SessionMovementListActivity. The item in the
 * server's reply is appended to the activity adapter, and then the static reload is run for that
 * activity.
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
public final class MovementInsertCallback implements Callback<MovementItem> {
    public final SessionMovementListActivity activity;

    public MovementInsertCallback(SessionMovementListActivity activity) {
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
