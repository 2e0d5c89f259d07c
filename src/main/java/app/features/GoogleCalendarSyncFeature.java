package app.features;

import android.content.Context;

import ru.dalvetix.screens.GoogleCalendarSyncActivity;

/**
 * Sync state is stored on the device through GoogleCalendarSyncActivity, so both reading and
 * disabling need the given context.
 */
public final class GoogleCalendarSyncFeature extends PaidFeature {

	public final Context context;

	public GoogleCalendarSyncFeature(Context context) {
		this.context = context;
	}

	@Override
	public final nh.b_2<Boolean> readState() {
		Boolean isOnlineOrderingEnabled = GoogleCalendarSyncActivity.isSyncEnabled(context);
		return new vh.j_2<>(isOnlineOrderingEnabled);
	}

	@Override
	public final nh.b_2<?> buildAction() {
		return nh.b_2.a(
				new nh.b_2.a_2() {
					@Override
					public final void call(Object subscriber0) {
						nh.f_2 subscriber = (nh.f_2) subscriber0;
						// Disabling turns sync off and also forgets the chosen account.
						GoogleCalendarSyncActivity.setSyncEnabled(context, Boolean.FALSE);
						GoogleCalendarSyncActivity.clearSelectedAccount(context);
					}
				})
				.j(ph.a_2.a());
	}

	@Override
	public final String getKey() {
		return "google_calendar_sync";
	}
}
