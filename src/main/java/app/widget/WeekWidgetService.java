/*
 * Supplies the rows of the week widget's list. onGetViewFactory gives each binding a
 * WeekViewsFactory, which is also a BroadcastReceiver. Its onCreate and onReceive call loadEvents,
 * which requests the week's events from CustomerApi, orders them by date into the static items
 * list and notifies AppWidgetManager that the list changed. getCount and getViewAt read that
 * shared list and build one row per event with background, time range, title and who text, and
 * createEventIntent builds each row's click intent. onDataSetChanged is empty, so new rows appear
 * only after a load has replaced items.
 */
package app.widget;

import predicates.HasIdPredicate;

import keys.KeyBuilder;
import strings.StringUtils;

import app.api.callbacks.CustomerApi;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import utils.AppUtils;

import colors.ColorUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import l0.ContactMatcher;

import app.launch.LaunchActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.SessionActivity;

public final class WeekWidgetService extends RemoteViewsService {
	public static Intent createEventIntent(Context context, int eventId) {
		Class cls;
		Intent intent = new Intent();
		// Id 0 yields a bare intent for LaunchActivity. Any other id looks the event up locally by
		// EventId and opens SessionActivity, with edit_non_working for a busy event and view for
		// any other, including one not found.
		if (eventId != 0) {
			Event event = (Event)
					StringUtils.select(Event.class).where("EventId = ?",
							Integer.valueOf(eventId)).executeSingle();
			intent.putExtra(event != null && event.getType() == Event.EventType.busy ? "edit_non_working" : "view", true);
			intent.putExtra("event_id", eventId);
			intent.setFlags(268484608);
			cls = SessionActivity.class;
		} else {
			cls = LaunchActivity.class;
		}
		intent.setClass(context, cls);
		return intent;
	}

	@Override
	public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WeekViewsFactory(getApplicationContext(), intent);
	}

	/**
	 * One list row; items keeps these in display order.
	 */
	public static final class EventItem {
		public Event event;

		public EventItem(Event event) {
			this.event = event;
		}
	}

	public static final class WeekViewsFactory extends BroadcastReceiver implements RemoteViewsService.RemoteViewsFactory {
		/**
		 * Shared by every factory and every widget; loadEvents replaces it with a fully built list.
		 */
		public static volatile ArrayList<EventItem> items = new ArrayList<>();
		public Context context;
		public int appWidgetId;
		public Resources resources;
		public int standardColor;
		public int declinedColor;

		/**
		 * More than three services become a plural count string. Otherwise the names are joined,
		 * e.g. Cut then Wash gives "Cut, Wash", and no services gives an empty string.
		 */
		public final String serviceNames(Event event) {
			String names;
			ArrayList<EventService> services = event.event_services;
			if (services.size() > 3) {
				names = context.getResources().getQuantityString(R.plurals.service_count, services.size(), Integer.valueOf(services.size()));
			} else {
				String joined = "";
				Iterator<EventService> it = services.iterator();
				while (it.hasNext()) {
					joined = KeyBuilder.startBuilder(joined, ", ").append(it.next().name).toString();
				}
				// drop the leading ", "
				if (!joined.isEmpty()) {
					joined = joined.substring(2);
				}
				names = joined;
			}
			return names;
		}

		@Override
		public final long getItemId(int position) {
			ArrayList<EventItem> currentItems = items;
			// Empty lists and positions past the end get id 0.
			if (currentItems != null && !currentItems.isEmpty() && position < currentItems.size()) {
				return currentItems.get(position).event.id;
			}
			return 0;
		}

		@Override
		public final RemoteViews getViewAt(int position) {
			EventItem eventItem;
			// getCount reports at least 1, so position 0 passes even for an empty or null list,
			// and the placeholder layouts below fill that single row.
			if (position < 0 || position >= getCount()) {
				return null;
			}
			// Read once into a local, so a loadEvents swap during this call cannot change the list
			// being drawn.
			ArrayList<EventItem> currentItems = items;
			if (currentItems == null) {
				return new RemoteViews(context.getPackageName(), R.layout.appwidget_loading);
			}
			if (currentItems.isEmpty()) {
				return new RemoteViews(this.context.getPackageName(), R.layout.appwidget_no_events);
			}
			RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_item_small);
			// items can be swapped for a shorter list between getCount and the lookup; the index
			// error then shows the no-events layout.
			try {
				eventItem = currentItems.get(position);
				Event event = eventItem.event;
				if (event == null) {
					return remoteViews;
				}
				// date header only on the first event of each day
				if (position == 0 || !currentItems.get(position - 1).event.date.equals(eventItem.event.date)) {
					// For example, rows dated Mon, Mon, Tue show the header at positions 0 and 2
					// only.
					String dayHeader = AppUtils.formatDayHeader(event.date);
					remoteViews.setViewVisibility(R.id.date, 0);
					remoteViews.setTextViewText(R.id.date, dayHeader);
				} else {
					remoteViews.setViewVisibility(R.id.date, 8);
				}
				int color;
				// Background precedence: the event's own color first. Waiting non-busy events get
				// yellow or red by isWarning, other non-busy events get the primary drawable, and
				// busy ones get the non-working color.
				if (event.hasColor()) {
					color = event.getColor();
					remoteViews.setInt(R.id.widget_row,
							"setBackgroundColor", color);
				} else if (event.state == Event.EventState.waiting && event.getType() != Event.EventType.busy) {
					color = this.context.getResources().getColor(event.isWarning() ? R.color.event_state_bg_yellow : R.color.event_state_bg_red);
					remoteViews.setInt(R.id.widget_row, "setBackgroundColor", color);
				} else if (event.getType() != Event.EventType.busy) {
					remoteViews.setInt(R.id.widget_row,
							"setBackgroundResource",
							R.drawable.agenda_item_bg_primary);
				} else {
					color = this.context.getResources().getColor(
							R.color.calendar_non_working_time_background);
					remoteViews.setInt(R.id.widget_row,
							"setBackgroundColor", color);
				}
				String string = this.context.getString(R.string.interval, AppUtils.formatSlot(event.start_slot),
						AppUtils.formatSlot(event.start_slot + event.duration));
				remoteViews.setViewVisibility(R.id.when, 0);
				remoteViews.setTextViewText(R.id.when, string);
				String name;
				// A busy event with a comment shows it as the who text under the non-working
				// title; without one, the non-working title itself goes into the who text.
				if (event.getType() == Event.EventType.busy) {
					if (!TextUtils.isEmpty(event.getComment())) {
						String comment = event.getComment();
						remoteViews.setViewVisibility(R.id.who, 0);
						remoteViews.setTextViewText(R.id.who, comment);
						String name2 = context.getString(R.string.non_working_time_title);
						remoteViews.setViewVisibility(com.facebook.R.id.title, 0);
						remoteViews.setTextViewText(com.facebook.R.id.title, name2);
					} else {
						name = context.getString(R.string.non_working_time_title);
						remoteViews.setViewVisibility(R.id.who, 0);
						remoteViews.setTextViewText(R.id.who, name);
					}
				} else {
					String serviceNames = serviceNames(event);
					remoteViews.setViewVisibility(com.facebook.R.id.title, 0);
					remoteViews.setTextViewText(com.facebook.R.id.title, serviceNames);
					Contact contact = event.contact;
					// Without a contact the who view keeps its layout default, since each call
					// starts from a fresh RemoteViews.
					if (contact != null) {
						name = contact.getName();
						remoteViews.setViewVisibility(R.id.who, 0);
						remoteViews.setTextViewText(R.id.who, name);
					}
				}
				if (event.hasColor()) {
					// pick text colors that stay readable on the event's own background
					int textColor = ColorUtils.blend(16777215, standardColor);
					int titleColor;
					// When the blend is too dark, under brightness 40, text uses a different blend
					// and the title derives from the declined color instead.
					if (ColorUtils.getBrightness(textColor) < 40) {
						textColor = ColorUtils.blend(standardColor, 1052688);
						titleColor = ColorUtils.adjust(declinedColor, 2105376);
					} else {
						titleColor = ColorUtils.adjust(textColor, 2105376);
					}
					remoteViews.setInt(R.id.who, "setTextColor", textColor);
					remoteViews.setInt(R.id.when, "setTextColor", textColor);
					remoteViews.setInt(com.facebook.R.id.title, "setTextColor", titleColor);
				} else {
					remoteViews.setInt(R.id.who, "setTextColor", standardColor);
					remoteViews.setInt(R.id.when, "setTextColor", standardColor);
					remoteViews.setInt(com.facebook.R.id.title, "setTextColor", declinedColor);
				}
				// This fill-in intent completes the click template WeekWidgetProvider sets on the
				// list, so a tap opens this event.
				remoteViews.setOnClickFillInIntent(R.id.widget_row, createEventIntent(context, event.id));
				return remoteViews;
			} catch (IndexOutOfBoundsException ex) {
				return new RemoteViews(this.context.getPackageName(), R.layout.appwidget_no_events);
			}
		}

		public WeekViewsFactory(Context context, Intent intent) {
			this.context = context;
			resources = context.getResources();
			// A missing extra gives 0, which loadEvents treats as every week widget.
			appWidgetId = intent.getIntExtra("appWidgetId", 0);
			standardColor = resources.getColor(R.color.appwidget_item_standard_color);
			declinedColor = resources.getColor(R.color.appwidget_item_declined_color);
		}

		public static void loadEvents(final Context context, final int appWidgetId, final Runnable runnable) {
			// The range from start to six days later is requested only when a token is stored;
			// without one nothing is fetched and runnable never runs.
			Calendar start = AppUtils.rangeStart(Calendar.getInstance());
			Calendar end = (Calendar) start.clone();
			end.add(7, 6);
			Calendar now = Calendar.getInstance();
			now.add(5, 7);
			if (GlobalData.getInstance().getToken() != null) {
				Date startDate = start.getTime();
				Date endDate = end.getTime();
				CustomerApi.getInstance().getEventsPaginated(startDate, endDate,
						false, new Callback<ArrayList<Event>>() {

							@Override
							public final void success(ArrayList<Event> events, Response response) {
								// Sorting first keeps each day's events in comparator order, since
								// the per-date pass below preserves list order.
								Collections.sort(events, new Event.TimeComparator());
								final Iterable filtered = AppUtils.filter(events, ContactMatcher.INSTANCE);
								TreeSet<Date> treeSet = new TreeSet<>();
								AppUtils.forEach(filtered, new HasIdPredicate(treeSet, 4));
								// Replaced only on success, so a failed request keeps the previous
								// rows.
								ArrayList<EventItem> newItems = new ArrayList<>();
								// The TreeSet yields distinct dates in ascending order, so rows
								// group by day; e.g. filtered events dated Tue, Mon, Tue become
								// rows Mon, Tue, Tue.
								Iterator<Date> it = treeSet.iterator();
								while (it.hasNext()) {
									final Date eventDate = it.next();
									ArrayList<Event> dayEvents = new ArrayList<>();
									for (Object item : filtered) {
										if (((Event) item).date.equals(eventDate)) {
											dayEvents.add((Event) item);
										}
									}
									Iterator<Event> it2 = dayEvents.iterator();
									while (it2.hasNext()) {
										newItems.add(new EventItem(it2.next()));
									}
								}
								// The notify calls follow this swap so the refreshed lists read
								// the new rows.
								WeekViewsFactory.items = newItems;
								AppWidgetManager instance = AppWidgetManager.getInstance(context);
								// 0 means every week widget on the home screen
								if (appWidgetId == 0) {
									int[] appWidgetIds = instance.getAppWidgetIds(
											new ComponentName(context, WeekWidgetProvider.class));
									int eventsList = R.id.events_list;
									instance.notifyAppWidgetViewDataChanged(appWidgetIds,
											eventsList);
								} else {
									instance.notifyAppWidgetViewDataChanged(
											appWidgetId, R.id.events_list);
								}
								// runnable runs on success after notifying and also on failure, so
								// a caller learns the request finished either way.
								if (runnable != null) {
									runnable.run();
								}
							}

							@Override
							public final void failure(RetrofitError retrofitError) {
								if (runnable != null) {
									runnable.run();
								}
							}
						});
			}
		}

		@Override
		public final int getCount() {
			ArrayList<EventItem> currentItems = items;
			if (currentItems == null) {
				return 1;
			}
			return Math.max(1, currentItems.size());
		}

		@Override
		public final RemoteViews getLoadingView() {
			return new RemoteViews(context.getPackageName(), R.layout.appwidget_loading);
		}

		@Override
		public final int getViewTypeCount() {
			return 3;
		}

		@Override
		public final boolean hasStableIds() {
			return false;
		}

		@Override
		public final void onCreate() {
			// No completion callback is passed. Until the request returns, rows come from whatever
			// items already holds, and that list is shared with other widgets.
			loadEvents(context, appWidgetId, null);
		}

		@Override
		public final void onDataSetChanged() {
		}

		@Override
		public final void onDestroy() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Keeps the receiving context for later row building and reloads for this factory's
			// widget id.
			this.context = context;
			loadEvents(context, appWidgetId, null);
		}
	}
}
