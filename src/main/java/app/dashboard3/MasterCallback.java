/*
 * Retrofit callback that, on success, publishes the returned user as the dashboard master. It also
 * publishes the unread-notification count, read from the global user rather than from the
 * response. Failures do nothing, so both subjects keep their last values.
 */
package app.dashboard3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

public final class MasterCallback implements Callback {
    public final DashboardState state;

    @Override
    public final void success(Object o, Response response) {
        User user = (User) o;
        DashboardState dashboardState = this.state;
        // The response object must be a `Master`; any other `User` subtype throws here.
        dashboardState.masterSubject.onNext((Master) user);
        dashboardState.unreadCountSubject.onNext(Integer.valueOf(GlobalData.getInstance().getUser().unread_notifications_count));
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    public MasterCallback(DashboardState dashboardState) {
        this.state = dashboardState;
    }
}
