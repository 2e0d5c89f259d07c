/*
 * Runs on the Handler of WidgetDataJobService after the shared events list has been refilled. It
 * tells the events_list to reload its data and calls the matching provider's updateWidget for
 * types 1 and 2. It then releases the latch that onHandleWork awaits.
 */
package widget;

import android.appwidget.AppWidgetManager;

import java.util.concurrent.CountDownLatch;

import ru.dalvetix.client.R;

import smallwidget.SmallWidgetProvider;

/**
 * Обновление виджета.
 *
 */
public final class WidgetUpdateTask implements Runnable {
	public final WidgetDataJobService service;
	public final CountDownLatch latch;
	public final int widgetId;
	public final int widgetType;

	public WidgetUpdateTask(WidgetDataJobService service, int widgetId, int widgetType,
	                        final CountDownLatch latch) {
		this.service = service;
		this.widgetId = widgetId;
		this.widgetType = widgetType;
		this.latch = latch;
	}

	@Override
	public void run() {
		WidgetDataJobService service = this.service;
		int widgetId = this.widgetId;
		int widgetType = this.widgetType;
		CountDownLatch latch = this.latch;
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(service.getBaseContext());
		// INVALID_APPWIDGET_ID names no single widget, so the events_list of every agenda widget
		// is refreshed.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			// Puts an updated list into all agenda widgets
			appWidgetManager.notifyAppWidgetViewDataChanged(
					appWidgetManager.getAppWidgetIds(AgendaWidgetProvider.getComponentName(service.getBaseContext())),
					R.id.events_list);
		}
		else
		{
			appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R
					.id.events_list);
		}
		// Обновляем виджет
		switch (widgetType)
		{
			case 1:
				AgendaWidgetProvider.updateWidget(service, appWidgetManager, widgetId);
				break;
			case 2:
				SmallWidgetProvider.updateWidget(service, appWidgetManager, widgetId);
				break;
		}
		// Reached after both branches and the switch. Other widget types are only notified, and
		// onHandleWork stays blocked until this count-down.
		latch.countDown();
	}
	
}
