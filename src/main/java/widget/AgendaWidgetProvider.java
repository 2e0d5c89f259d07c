package widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.lifecycle.AppLocale;

import app.SalonApp;
import app.launch.LaunchActivity;
import app.zennelor.ZenneLorProvider;
import smallwidget.SmallWidgetProvider;
import util.DateUtil;
import app.widget.WeekWidgetProvider;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;

/**
 * Виджет расписания на основе ListView
 */
public final class AgendaWidgetProvider extends AppWidgetProvider {
	// Refresh interval in minutes
	private static final int REFRESH_DELTA = 15;

	/**
	 * Добавить в AlarmManager alarm следующего обновления
	 * после окончания обработки alarm методом onReceive()
	 * Обратите внимание, что onUpdate() вызывается обработчиком обновления
	 * ТОЛЬКО при добавлении в менеджер нового виджета, а не при каждом
	 * обновлении.
	 *
	 * @param context Контекст из onReceive()
	 */
	public static void scheduleUpdate(Context context) {
		// A new alarm with the same PendingIntent replaces the previous one, so repeated calls
		// keep a single pending refresh.
		AlarmManager mgr =
				(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// canScheduleExactAlarms exists only on API 31+, and the version test short-circuits
		// before it is called. An exact alarm that is allowed while idle can still fire in Doze.
		if (Build.VERSION.SDK_INT >= 31 && mgr.canScheduleExactAlarms())
		{
			mgr.setExactAndAllowWhileIdle(
					AlarmManager.RTC,
					System.currentTimeMillis() + (1000 * 60
							* REFRESH_DELTA),
					createUpdateIntent(context));
		}
		else
		{
			// Reached below API 31 or without exact-alarm access. The permission is checked
			// against the application instance, not the passed context.
			String permission = "android.permission.SCHEDULE_EXACT_ALARM";
			int permissionState = ContextCompat.checkSelfPermission(SalonApp.instance, permission);
			long triggerAt = System.currentTimeMillis() + 1000 * 60
					* REFRESH_DELTA;
			PendingIntent pending = createUpdateIntent(context);
			if (Build.VERSION.SDK_INT < 31 && permissionState == PackageManager.PERMISSION_GRANTED)
			{
				mgr.setExact(AlarmManager.RTC, triggerAt, pending);
			}
			else
			{
				// Inexact fallback: the system may move or batch this alarm.
				mgr.set(AlarmManager.RTC, triggerAt, pending);
			}
		}
	}

	/**
	 * The fixed request code 0 and fixed action make every call produce an equal PendingIntent.
	 * Rescheduling and cancel in onDisabled depend on that.
	 */
	public static PendingIntent createUpdateIntent(Context context) {
		Intent intent =
				new Intent(context, AgendaWidgetProvider.class);
		intent.setAction("ru.dalvetix.appwidget.SALON_APPWIDGET_UPDATE");
		return (PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	/**
	 * Builds the whole widget: header date, list adapter, header click and row click template.
	 */
	public static void updateWidget(Context context,
	                                AppWidgetManager appWidgetManager,
	                                int appWidgetId)
	{
		// Создаем интент
		Intent intent = new Intent(context, AgendaWidgetService.class);
		// Добавляем id виджета чтобы, используя его, в сервисе получить
		// отображаемые данные через AppWidgetManager.
		// В онове в сервисе содержится фабрика RemoteViewsFactory
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Нужно придать URI интенту, чтобы сделать его уникальным для
		// каждого виджета. Иначе фабрика из сервиса будет получать
		// не тот идентификатор виджета, для которого был установлен адаптер списка.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

		// Получаем макет для этого виджета
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.appwidget);

		// Получаем текущую дату
		Calendar calendar = Calendar.getInstance();
		String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
				Calendar.LONG, AppLocale.instance.getLocale());
		String date = DateUtil.formatDate(calendar.getTime());

		// Устанавливаем текст виджета
		remoteViews.setTextViewText(R.id.day_of_week, dayOfWeek);
		remoteViews.setTextViewText(R.id.date, date);

		// Установка адаптера списка у виджета
		// по ссылке на макет, идентификатору списка и интенту
		//noinspection deprecation
		remoteViews.setRemoteAdapter(R.id.events_list, intent);

		// Сообщаем фабрике о том, что нужно обновить данные списка
		// по ссылке на экземпляр менеджера, идентификатору виджета и идентификатору списка.
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R
				.id.events_list);

		// Создаѐм интент для запуска приложения
		// при нажатии на заголовок виджета
		Intent start;
		// The login state is read only when this runs. The header target changes only on the next
		// updateWidget.
		if (GlobalData.getInstance().getAccount() != null)
		{
			start = new Intent(Intent.ACTION_VIEW, null, context,
					MainActivity.class);
		}
		// Если не вошли, то показать экран логина
		else
		{
			start = new Intent(Intent.ACTION_VIEW, null, context,
					LaunchActivity.class);
		}
		// Установка обработчика нажатия
		remoteViews.setOnClickPendingIntent(R.id.header, PendingIntent
				.getActivity(context, 0, start, PendingIntent.FLAG_IMMUTABLE));

		// Шаблон интента для щелчков по строкам списка
		remoteViews.setPendingIntentTemplate(R.id.events_list,
				createClickIntent(context));

		// Обновляем виджет
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

	/**
	 * Создаѐт PendingIntent-шаблон для запуска приложения
	 * при щелчке на строке виджета с событием.
	 * Шаблон дополняется интентом из setOnClickFillInIntent() в фабрике RemoteViews.
	 */
	public static PendingIntent createClickIntent(Context context) {
		// Intent без класса
		Intent clickIntent = new Intent();

		// Для существующей или вновь созданной задачи поместит
		// запущенное действие поверх, не запуская его второй раз.
		clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// Чтобы можно было отличать события одного дня событий другого дня
		clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));

		// Класс приложения, который будет запускаться для этого интента.
		clickIntent.setClass(context, SessionActivity.class);

		// FLAG_MUTABLE нужен, чтобы fill-in интент строки мог дополнить шаблон
		return PendingIntent.getActivity(context, 0, clickIntent, PendingIntent
				.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	/**
	 * Рассылает обновления всем виджетам приложения
	 */
	public static void sendUpdateBroadcasts(Context context) {
		// Недельный виджет
		Intent wvStart = new Intent(context, WeekWidgetProvider
				.class);
		// Each intent names its provider class, so only that provider receives it and the four
		// sends can go in any order.
		wvStart.setAction("ru.dalvetix.appwidget.week.APPWIDGET_UPDATE");
		context.sendBroadcast(wvStart);
		// Виджет расписания
		Intent agendaIntent = new Intent(context, AgendaWidgetProvider
				.class);
		// Устанавливаем спец. интент
		agendaIntent.setAction("ru.dalvetix.appwidget.SALON_APPWIDGET_UPDATE");
		// Рассылаем событие
		context.sendBroadcast(agendaIntent);
		// Месячный виджет
		Intent mvStart = new Intent(context, ZenneLorProvider
				.class);
		// Устанавливаем спец. интент
		mvStart.setAction("ru.dalvetix.appwidget.month.APPWIDGET_UPDATE");
		// Рассылаем событие
		context.sendBroadcast(mvStart);
		// Мини-виджет
		Intent miniStart = new Intent(context, SmallWidgetProvider
				.class);
		// Устанавливаем спец. интент
		miniStart.setAction("ru.dalvetix.appwidget.small.APPWIDGET_UPDATE");
		// Рассылаем событие
		context.sendBroadcast(miniStart);
	}

	/**
	 * При помещении виджета на рабочий стол
	 */
	@Override
	public void onEnabled(Context context) {
		// Добавляем новый виджет - сразу же начинаем уведомления
		scheduleUpdate(context);
	}

	/**
	 * При удалении виджета - удаляем его alarm из AlarmManager
	 * @param context Контекст приложения
	 */
	@Override
	public void onDisabled(Context context) {
		AlarmManager alarmManager =
				(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// cancel matches by intent equality, so createUpdateIntent must keep building the same
		// intent that scheduleUpdate used.
		alarmManager.cancel(createUpdateIntent(context));
		super.onDisabled(context);
	}

	/**
	 * Обработчик alarm обновления виджета.
	 *
	 * @param context Текущий контекст
	 * @param intent Переданное намерение
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Добавляем новый alarm на обновление: он будет обработан после
		// обработки этого.
		AgendaWidgetProvider.scheduleUpdate(context);
		// scheduleUpdate has already run for every received broadcast, including system ones, so
		// each one pushes the next refresh 15 minutes out.
		String action = intent.getAction();
		if ("ru.dalvetix.appwidget.SALON_APPWIDGET_UPDATE".equals(action))
		{
			ComponentName componentName = getComponentName(context);
			AppWidgetManager widgetManager = AppWidgetManager
					.getInstance(context);
			// No placed widgets gives an empty array, and nothing is enqueued.
			int[] ids = widgetManager.getAppWidgetIds(componentName);
			// Ставим в очередь на обработку WidgetDataJobService каждое обновление
			for (int widgetId : ids)
			{
				// Type 1 routes to AgendaWidgetProvider.updateWidget in WidgetUpdateTask.
				WidgetDataJobService.enqueueWidgetUpdate(context, widgetId, 1);
			}
		}
		else
			super.onReceive(context, intent);
	}

	/**
	 * Обновить список событий.
	 * Вызывается один раз при добавлении каждого нового виджета.
	 * Более поздние обновления при помощи onReceive().
	 * @param context Текущий контекст
	 * @param appWidgetManager Диспетчер виджетов
	 * @param appWidgetIds Массив идентификаторов
	 */
	@Override
	public void onUpdate(Context context,
	                     AppWidgetManager appWidgetManager,
	                     int[] appWidgetIds)
	{
		final int COUNT = appWidgetIds.length;
		for (int widgetId : appWidgetIds)
		{
			// A bare layout is applied first. updateWidget then sends the full content for the
			// same id.
			RemoteViews remoteViews = new RemoteViews(context
					.getPackageName(), R.layout.appwidget);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
			updateWidget(context, appWidgetManager, widgetId);
		}
	}

	public static ComponentName getComponentName(Context context) {
		return new ComponentName(context, AgendaWidgetProvider.class);
	}
}
