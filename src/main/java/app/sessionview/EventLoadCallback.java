/*
 * Rx subscriber that hands each loaded Event to the owning section's activity as both a load and
 * an update; that activity must be a SessionViewActivity, and errors and completion are ignored.
 */
package app.sessionview;

import rx.Subscriber;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.sessionview.SessionViewActivity;

public class EventLoadCallback extends Subscriber
{
	public final GallerySection owner;

	public EventLoadCallback(GallerySection owner)
	{
		this.owner = owner;
	}

	@Override
	public void onError(Throwable e)
	{
	}

	@Override
	public void onNext(Object result)
	{
		Event event = (Event) result;
		((SessionViewActivity) owner.activity).notifyEventLoaded(event);
		((SessionViewActivity) owner.activity).notifyEventUpdated(event);
	}

	@Override
	public void onCompleted()
	{
	}
}
