package widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.app.JobIntentService;

import app.api.callbacks.CustomerApi;
import app.zennelor.ZenneLorProvider;
import app.api.ApiProvider;
import app.widget.WeekWidgetService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;

/**
 * Обработчик обновлений виджетов: загружает события
 * и обновляет виджеты в фоновой задаче.
 */
public final class WidgetDataJobService extends JobIntentService {
	/**
	 * JobIntentService requires the same job id for every enqueueWork call on this class.
	 */
	private static final int JOB_ID = 1003;
	// Intent Extras's keys
	static final String WIDGET_ID = "WidgetDataJobIntentService.WIDGET_ID";
	static final String WIDGET_TYPE = "WidgetDataJobIntentService.WIDGET_TYPE";

	/**
	 * Shared with EventsViewFactory.sharedEvents. Both replace its contents with clear and then
	 * addAll.
	 */
	public static CopyOnWriteArrayList events = new CopyOnWriteArrayList<Event>();

	/**
	 * Handler для обновления виджетов в потоке, где создан сервис
	 */
	public final Handler handler;

	public WidgetDataJobService() {
		// A Handler created without a looper binds to the constructing thread's looper. Posted
		// WidgetUpdateTasks run there, not on the work thread.
		handler = new Handler();
	}

	/**
	 * Ставит в очередь обновление виджета с заданным id и типом
	 */
	public static void enqueueWidgetUpdate(Context context, int widgetId, int widgetType) {
		Intent intent = new Intent();
		intent.putExtra(WIDGET_ID, widgetId);
		intent.putExtra(WIDGET_TYPE, widgetType);
		JobIntentService.enqueueWork(context, WidgetDataJobService.class, JOB_ID, intent);
	}

	/*
	 * Загрузка событий и обновление виджета.
	 * Обработка ждёт на CountDownLatch, пока виджет не будет обновлён
	 * или загрузка не завершится ошибкой.
	 */
	@Override
	public final void onHandleWork(Intent intent) {
		// Default 0 equals INVALID_APPWIDGET_ID, meaning all agenda widgets. Type 0 updates no
		// layout in WidgetUpdateTask.
		int widgetId = intent.getIntExtra(WIDGET_ID, 0);
		int widgetType = intent.getIntExtra(WIDGET_TYPE, 0);
		Calendar calendarStart = Calendar.getInstance();
		// ПОСТРОЕНИЕ КАЛЕНДАРЯ: (Для запроса недели)
		Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.add(Calendar.DATE, 7);
		// Without a token the work ends at once and no widget is touched.
		if (GlobalData.getInstance().getToken() != null)
		{
			// Exactly one countdown is expected, from whichever branch below completes.
			final CountDownLatch latch = new CountDownLatch(1);

			// Виджет недели и месяца - запрос загружает события, и сам все обновляет
			if (widgetType == 3 || widgetType == 4)
			{
				// Виджет расписания на неделю
				if (widgetType == 3)
				{
					WeekWidgetService.WeekViewsFactory.loadEvents(
							getBaseContext(), widgetId, () -> {
								latch.countDown();
							});
				}
				// Виджет расписания на месяц
				if (widgetType == 4)
				{
					ZenneLorProvider.refreshEvents(
							getBaseContext(), widgetId, () -> latch.countDown());
				}
			} else
			// Остальные виджеты - загружаем события недели и обновляем виджет
			{
				CustomerApi.getInstance().getEventsPaginated(calendarStart.getTime(),
						calendarEnd.getTime(), false, new Callback<ArrayList<Event>>()
						{
							@Override
							public void success(ArrayList<Event> result, Response response) {
								// Отсортировать полученные события
								Collections.sort(result, new Event.TimeComparator());
								// Get an updated list of accepted appointments
								ArrayList<Event> acceptedEvents = new ArrayList<>();
								for (Event event : result)
								{
									if (event.state == Event.EventState.accepted
									    || event.state == (Event.EventState.waiting))
									{
										acceptedEvents.add(event);
									}
								}
								WidgetDataJobService.events.clear();
								WidgetDataJobService.events.addAll(acceptedEvents);
								// Widget updates run on the handler's thread. The latch is
								// released only after they finish there.
								handler.post(new WidgetUpdateTask(WidgetDataJobService.this, widgetId, widgetType, latch));
							}

							@Override
							public void failure(RetrofitError error) {
								// A failed load releases the wait without changing the event list.
								latch.countDown();
							}
						});
			}

			try {
				// Blocks the work thread until a callback counts down, with no timeout, so the job
				// stays alive while the request runs.
				latch.await();
			} catch (InterruptedException e) {
				// Interruption is only printed and the method returns. The interrupt flag is not
				// restored.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ApiProvider.getApi();
	}
}
