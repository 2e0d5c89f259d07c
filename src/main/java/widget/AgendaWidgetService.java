package widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.api.callbacks.CustomerApi;
import colors.ColorUtils;
import strings.StringUtils;
import app.launch.LaunchActivity;
import util.DateUtil;
import utils.ImageUtils;

import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.SessionActivity;

/**
 * Перечень событий для виджета расписания
 */
public final class AgendaWidgetService extends RemoteViewsService {
	/**
	 * Фабрика строк списка событий виджета.
	 * Также принимает broadcast и перезагружает события.
	 */
	public static final class EventsViewFactory extends BroadcastReceiver
	                                             implements RemoteViewsFactory
	{
		/**
		 * The same list object as WidgetDataJobService.events, so a load from either place
		 * replaces what both show.
		 */
		public static CopyOnWriteArrayList sharedEvents = WidgetDataJobService.events;
		public Context context;
		public Resources resources;
		/**
		 * Идентификатор экземпляра виджета - если 0, обновляются все виджеты.
		 */
		public int appWidgetId;
		public int textColor;
		public int declinedColor;
		/**
		 * Кэш аватаров контактов
		 */
		public BitmapLruCache avatarCache;

		/**
		 * Сконструировать данные сервиса
		 */
		public EventsViewFactory(Context ctx, Intent intent) {
			context = ctx;
			resources = ctx.getResources();
			// Получаем идентификатор из интента: если 0, обновляются все виджеты
			appWidgetId = intent.getIntExtra(AppWidgetManager
					.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			// Цвета текста событий
			textColor = resources.getColor(R.color
					.appwidget_item_standard_color);
			declinedColor = resources.getColor(R.color
					.appwidget_item_declined_color);
			// Получаем частичный размер кэша от доступного (1/10)
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			final int cacheSize = maxMemory / 10;
			avatarCache = new BitmapLruCache(cacheSize);
		}

		/**
		 * Загружает расписание событий на неделю, делая его доступным в списке виджета
		 */
		public void loadEvents() {
			Calendar calendarStart = Calendar.getInstance();
			// ПОСТРОЕНИЕ КАЛЕНДАРЯ: (Для запроса недели)
			Calendar calendarEnd = Calendar.getInstance();
			// The window runs from now to the same time seven days later.
			calendarEnd.add(Calendar.DATE, 7);
			// Without a token nothing is requested or notified, and the list keeps its previous
			// contents.
			if (GlobalData.getInstance().getToken() != null)
			{
				CustomerApi.getInstance().getEventsPaginated(calendarStart
						.getTime(), calendarEnd.getTime(), false, new Callback<ArrayList<Event>>() {
					@Override
					public void success(ArrayList<Event> result, Response response) {
						// Отсортировать полученные события
						Collections.sort(result, new Event.TimeComparator());
						// Get an updated list of accepted appointments
						ArrayList<Event> acceptedEvents = new ArrayList<>();
						for (Event event : result)
						{
							// Sorting comes before filtering, so the kept accepted and waiting
							// events stay in time order.
							if (event.state == Event.EventState.accepted || event
									.state == (Event.EventState.waiting))
							{
								acceptedEvents.add(event);
							}
						}
						// clear and addAll are two steps. A reader in between sees an empty list
						// and renders the no-events row.
						sharedEvents.clear();
						sharedEvents.addAll(acceptedEvents);
						AppWidgetManager appWidgetManager = AppWidgetManager
								.getInstance(context);
						if (appWidgetId == AppWidgetManager
								.INVALID_APPWIDGET_ID)
						{
							// Puts an updated list into all agenda widgets
							appWidgetManager.notifyAppWidgetViewDataChanged(
									appWidgetManager.getAppWidgetIds(AgendaWidgetProvider.getComponentName(context)),
									R.id.events_list);
						}
						else
						{
							appWidgetManager.notifyAppWidgetViewDataChanged(
									appWidgetId,
									R.id.events_list);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// The list and the widget are left unchanged on failure.
						Log.e("SALON_APPWIDGET_UPDATE", "ERROR LOADING DATA FOR WIDGET!!!");
					}
				});
			}
		}

		@Override
		public void onCreate() {
			loadEvents();
		}

		@Override
		public int getCount() {
			// Never below 1, so the single loading or no-events row still has a slot.
			return sharedEvents == null ? 1 : Math.max(1,
					sharedEvents.size());
		}

		@Override
		public RemoteViews getViewAt(int position) {
			// Обязательно проверяем позицию на корректность
			if (position < 0 || position >= getCount())
			{
				return null;
			}

			if (sharedEvents == null) return new RemoteViews(context
					.getPackageName(), R.layout.appwidget_loading);
			else if (sharedEvents.isEmpty()) return new
					RemoteViews(context.getPackageName(), R.layout
					.appwidget_no_events);

			RemoteViews row = new RemoteViews(context.getPackageName(),
					R.layout.widget_item);
			try
			{
				// The list may shrink after getCount. An index past the end is caught below.
				Event event = (Event) sharedEvents.get(position);
				if (event == null) return row;

				// Заголовок, отображающий дату
				if (position == 0) {
					// Проверяем, на сегодняшнее ли событие
					Date now = new Date();
					if (DateUtil.isSameDay(event.date, now))
					{
						row.setViewVisibility(R.id.date, View
								.GONE);
					}
					else
					{
						String title = DateUtil.formatDate(event.date);
						// Установка даты
						row.setViewVisibility(R.id.date, View
								.VISIBLE);
						row.setTextViewText(R.id.date, title);
					}
				}
				// Сравниваем с датой предыдущего события в списке
				else
				{
					Event prevEvent = (Event) sharedEvents.get(position -
							1);
					if (DateUtil.isSameDay(event.date, prevEvent.date))
					{
						row.setViewVisibility(R.id.date, View
								.GONE);
					}
					else
					{
						String title = DateUtil.formatDate(event.date);
						// Установка даты
						row.setViewVisibility(R.id.date, View
								.VISIBLE);
						row.setTextViewText(R.id.date, title);
					}
				}

				// Background priority: the event's own color, then waiting non-busy, then other
				// non-busy, then busy.
				if (event.hasColor())
				{
					// Установка цвета фона события
					int todoColor = event.getColor();
					row.setInt(R.id.widget_row, "setBackgroundColor",
							todoColor);
				}
				// Если событие ожидает подтверждения и не является нерабочим временем
				else if (event.state == Event.EventState.waiting &&
						event.getType() != Event.EventType.busy)
				{
					int bgColor = context.getResources().getColor(event.isYellow()
							? R.color.event_state_bg_yellow : R.color
							.event_state_bg_red);
					row.setInt(R.id.widget_row, "setBackgroundColor", bgColor);
				}
				// Если событие рабочее
				else if (event.getType() != Event.EventType.busy)
				{
					row.setInt(R.id.widget_row, "setBackgroundResource", R
							.drawable.agenda_item_bg_primary);
				}
				// Нерабочее время
				else
				{
					int bgColor = context.getResources().getColor(R.color.calendar_non_working_time_background);
					row.setInt(R.id.widget_row, "setBackgroundColor", bgColor);
				}
				// Установка времени события
				String when = DateUtil.formatSlot(event.start_slot);
				row.setViewVisibility(R.id.when, View.VISIBLE);
				row.setTextViewText(R.id.when, when);

				// Для нерабочего события показ заголовка, если он не пуст
				if (event.getType() == Event.EventType.busy)
				{
					// INVISIBLE keeps the avatar's space, so busy rows stay aligned with the
					// others.
					row.setViewVisibility(R.id.avatar, View
							.INVISIBLE);
					String who;
					// Установка заголовка если описание не пусто
					if (!TextUtils.isEmpty(event.getDescription()))
					{
						String what = context.getString(R.string
								.non_working_time_title);
						row.setViewVisibility(com.facebook.R.id.title, View
								.VISIBLE);
						row.setTextViewText(com.facebook.R.id.title, what);
						who = event.getDescription();
					}
						// Без описания оставляем только "НЕРАБОЧЕЕ ВРЕМЯ"
					else
					{
						who = context.getString(R.string
								.non_working_time_title);
					}
					// Строка с описанием
					row.setViewVisibility(R.id.who, View
							.VISIBLE);
					row.setTextViewText(R.id.who, who);
				}
				// Услуги и контакт указаны для рабочего события
				else
				{
					String what = getServiceNames(event);
					row.setViewVisibility(com.facebook.R.id.title, View
							.VISIBLE);
					row.setTextViewText(com.facebook.R.id.title, what);

					// Ставим имя контакта
					Contact contact= event.contact;
					// Without a contact, who and avatar keep whatever the layout sets.
					if (contact != null)
					{
						String who = contact.getName();
						row.setViewVisibility(R.id.who, View
								.VISIBLE);
						row.setTextViewText(R.id.who, who);
						// Установка аватара клиента
						row.setViewVisibility(R.id.avatar, View
								.VISIBLE);
						String photo = event.contact.getPhotoUrl();
						loadAvatar(row, photo);
					}
				}

				// On a colored background, the text colors are derived from the standard colors.
				// If the first blend has brightness below 40, both are recomputed from the
				// originals.
				if (event.hasColor()) {
					// Цвета текста на цветном фоне
					int standardColorInverted = ColorUtils.blend(0xFFFFFF, textColor);
					int declinedColorInverted;
					if (ColorUtils.getBrightness(standardColorInverted) < 40) {
						standardColorInverted = ColorUtils.blend(textColor,
								0x101010);
						declinedColorInverted = ColorUtils.adjust(declinedColor,
								0x202020);
					} else {
						declinedColorInverted = ColorUtils.adjust(standardColorInverted,
								0x202020);
					}
					row.setInt(R.id.who, "setTextColor", standardColorInverted);
					row.setInt(R.id.when, "setTextColor", standardColorInverted);
					row.setInt(com.facebook.R.id.title, "setTextColor", declinedColorInverted);
				} else {
					row.setInt(R.id.who, "setTextColor", textColor);
					row.setInt(R.id.when, "setTextColor", textColor);
					row.setInt(com.facebook.R.id.title, "setTextColor", declinedColor);
				}

			// Установка интента, дополняющего шаблон щелчка по строке
			row.setOnClickFillInIntent(R.id.widget_row,
					createEventIntent(context, event.id));
			}
			// Если вышли за пределы - показываем "нет событий"
			catch (IndexOutOfBoundsException ex)
			{
				// Raised when the list shrank between getCount and get.
				row = new RemoteViews(context.getPackageName(), R.layout
						.appwidget_no_events);
			}
			// Возвращаем строку события для показа в списке
			return row;
		}

		/**
		 * event_services must be non-null, because only IndexOutOfBoundsException is caught in
		 * getViewAt.
		 */
		public String getServiceNames(Event event)
		{
			String what = "";
			ArrayList<EventService> event_services = event.event_services;
			// More than three gives a plural count. Otherwise the names are joined: ["Cut",
			// "Color"] builds ", Cut, Color", and substring(2) gives "Cut, Color".
			if (event_services.size() > 3)
			{
				what = context.getResources()
						.getQuantityString(R.plurals.service_count, event_services.size(), event_services.size());
			}
			else
			{
				for (EventService service : event_services) {
					what += ", " + service.name;
				}
				if (!what.isEmpty())
				{
					what = what.substring(2);
				}
			}
			return what;
		}

		public void loadAvatar(RemoteViews row, String url) {
			// An empty url gets the default image, decoded each time and never cached.
			if (TextUtils.isEmpty(url))
			{
				row.setImageViewBitmap(R.id.avatar,
						BitmapFactory.decodeResource(resources, R.drawable
								.img_avatar)
				);
			}
			// Путь к изображению есть
			else
			{
				Bitmap bitmap = avatarCache.get(url);
				// Если не кэшировано, загружаем и кэшируем
				if (bitmap == null)
				{
					// A null result falls back to the default image and is not cached, so the load
					// is retried on the next row render.
					Bitmap avatar = ImageLoader.getInstance().loadImageSync(url, ImageUtils.avatarOptions);
				// Если контакт не имеет изображения
					if (avatar == null)
					{
						avatar = BitmapFactory.decodeResource(resources, R.drawable
								.img_avatar);
						bitmap = avatar;
					}
					else
					{
						// Обрезаем картинку
						bitmap = ImageUtils.roundBitmap(ImageUtils.cropBitmap(avatar));
						avatarCache.put(url, bitmap);
					}
				}
				row.setImageViewBitmap(R.id.avatar, bitmap);
			}
		}

		@Override
		public RemoteViews getLoadingView() {
			// Отображаемое во время загрузки
			return new RemoteViews(context.getPackageName(), R.layout
					.appwidget_loading);
		}

		@Override
		public int getViewTypeCount() {
			// Three layouts come back from getViewAt: widget_item, appwidget_loading and
			// appwidget_no_events.
			return 3;
		}

		@Override
		public long getItemId(int position) {
			// Placeholder and out-of-range positions report id 0.
			return (sharedEvents == null) || sharedEvents.isEmpty() ? 0L :
					sharedEvents.size() > position ? ((Event)
							sharedEvents.get(position)).id : 0L;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are event ids, so they follow the event rather than its position.
			return true;
		}

		@Override
		public void onDataSetChanged() {
			// No reload happens here. Data arrives through loadEvents callbacks, which then notify
			// the widget.
			Log.d("SALON_APPWIDGET_UPDATE", "onDataSetChanged");
		}

		@Override
		public void onReceive(Context ctx, Intent intent) {
			// The receiver's context replaces the one kept from construction before reloading.
			context = ctx;
			loadEvents();
		}

		@Override
		public void onDestroy() {

		}
	}

	/**
	 * Создаёт интент, дополняющий шаблон щелчка по строке события:
	 * открывает событие или, если id равен 0, экран входа.
	 */
	public static Intent createEventIntent(Context context, int eventId)
	{
		Intent clickIntent = new Intent();

		Class<?> activityClass;
		// Передаем данные о событии в интент
		if (eventId != 0)
		{
			// Reads the local event by id. If it is missing or not busy, the intent opens it for
			// viewing.
			Event event = (Event) StringUtils.select(Event
					.class).where("EventId = ?", Integer.valueOf(eventId)).executeSingle();
			final String TYPE_ACTION;
			if (event!= null && event.getType() == Event.EventType.busy)
			{
				TYPE_ACTION = "edit_non_working";
			}
			else
				TYPE_ACTION = "view";

			// The mode is the extra's key, with value true.
			clickIntent.putExtra(TYPE_ACTION, true);
			// Добавляем ID события
			clickIntent.putExtra("event_id", eventId);
			// Для существующей или вновь созданной задачи поместит
			// запущенное действие поверх, не запустив его второй раз.
			clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activityClass = SessionActivity.class;
		} else {
			// eventId 0 opens the login screen without extras or task flags.
			activityClass = LaunchActivity.class;
		}
		// Объекту Intent необходимо указать класс приложения,
		// которое он будет вызывать (тем самым обозначив, что интент EXPLICIT)
		clickIntent.setClass(context, activityClass);

		return clickIntent;
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new EventsViewFactory(getApplicationContext(), intent);
	}
}
