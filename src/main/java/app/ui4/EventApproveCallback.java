/*
 * Completes an approve request for the session screen held by ownerHolder. On success it stores
 * the returned event if it is non-null, clears the dashboard cache, redraws the state and sends
 * the approved-event notification. reviewRequested is reset on both success and failure.
 */
package app.ui4;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.dashboard.DashboardFragment;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class EventApproveCallback implements Callback {
public final ViewSessionFragment.OwnerHolder ownerHolder;

public EventApproveCallback(final ViewSessionFragment.OwnerHolder ownerHolder) {
	this.ownerHolder = ownerHolder;
}

@Override
public final void success(final Object obj, final Response resp) {
	final Event event = (Event) obj;
	ownerHolder.fragment.reviewRequested = false;
	if(event != null) {
		ownerHolder.fragment.event = event;
	}
	DashboardFragment.clearEventCache(event);
	ownerHolder.fragment.updateEventState();
	// Uses the fragment's event, which is still the previous one when the response body was null.
	NotificationSetting.dispatchSessionEvent(ownerHolder.fragment.event, NotificationSetting.Type.approved_event);
}

@Override
public final void failure(final RetrofitError error) {
	ownerHolder.fragment.reviewRequested = false;
}
}
