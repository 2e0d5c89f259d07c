/*
 * Paid feature for Google Calendar sync, whose settings are read and written through static
 * helpers on GoogleCalendarSyncActivity using the held Context. Disabling turns sync off, clears
 * the chosen account and emits FALSE on the main thread.
 */
package app.features;

import android.content.Context;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import ru.dalvetix.screens.GoogleCalendarSyncActivity;

public final class GoogleCalendarSyncFeature extends PaidFeature {

	public final Context context;

	public GoogleCalendarSyncFeature(Context context) {
		this.context = context;
	}

	@Override
	public final Observable<Boolean> readState() {
		Boolean isOnlineOrderingEnabled = GoogleCalendarSyncActivity.isSyncEnabled(context);
		return Observable.just(isOnlineOrderingEnabled);
	}

	@Override
	public final Observable<?> buildAction() {
		return Observable.create(
				new Observable.OnSubscribe() {
					@Override
					public final void call(Object subscriber0) {
						rx.Subscriber subscriber = (rx.Subscriber) subscriber0;
						// Both settings are written synchronously on subscription, before FALSE
						// and the completion are emitted.
						GoogleCalendarSyncActivity.setSyncEnabled(context, Boolean.FALSE);
						GoogleCalendarSyncActivity.clearSelectedAccount(context);
						subscriber.onNext(Boolean.FALSE);
						subscriber.onCompleted();
					}
				})
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public final String getKey() {
		return "google_calendar_sync";
	}
}
