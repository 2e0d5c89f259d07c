/*
 * Retrofit callback for a movement deletion on a SessionMovementListActivity. The server's reply
 * body is ignored. On success, the MovementItem captured at construction is removed from the
 * activity's adapter and the static reload is run for that activity.
 */
package app.stock.session;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;

/**
 * Callback on movement remove
 */
public final class MovementRemoveCallback implements Callback<Object> {
    public final SessionMovementListActivity activity;
    /**
     * The movement to drop is kept here because the reply carries no item; the adapter must be
     * able to find this object to remove it.
     */
    public final MovementItem movement;

    public MovementRemoveCallback(SessionMovementListActivity activity, MovementItem movement) {
        this.activity = activity;
        this.movement = movement;
    }

    @Override
    public void success(Object item, Response response) {
        activity.adapter.remove(movement);
        SessionMovementListActivity.reload(activity);
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
