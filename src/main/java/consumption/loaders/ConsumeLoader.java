/*
 * Loads expense entries for a date range: the constructor derives the range, onStartLoading
 * delivers local rows in that range at once and starts a background load, and a ContentObserver on
 * ConsumeSpec.CONTENT_URI triggers reloads while the loader is live. Offline, the background load
 * passes the cached rows through EntityChangeStore and trims them to the range. Online, it fetches
 * the range from the server, deletes and saves local rows, merges changes, trims and sorts newest
 * first. retainInRange and loadConsumes share the same bounds, from the start of startDate's day
 * to the end of endDate's day.
 */
package consumption.loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.api.callbacks.CustomerApi;
import app.api.ApiProvider;
import app.changes.EntityChangeStore;
import utils.AppUtils;
import app.connectivity.ConnectivityMonitor;
import strings.StringUtils;
import support.functions.SwitchFunctions;
import keys.KeyBuilder;

import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.model.consumption.ConsumeSpec;

public final class ConsumeLoader extends androidx.loader.content.AsyncTaskLoader<List<Consume>> {

	/**
	 * ARG_TIME selects a month-long range after the aligned time; otherwise ARG_TIME_START and
	 * ARG_TIME_END give the bounds in milliseconds.
	 */
	public static final String ARG_TIME = KeyBuilder.keyFor(ConsumeLoader.class, ".ARG_LOADER_TIME");
	public static final String ARG_TIME_START = KeyBuilder.keyFor(ConsumeLoader.class, ".ARG_LOADER_TIME_START");
	public static final String ARG_TIME_END = KeyBuilder.keyFor(ConsumeLoader.class, ".ARG_LOADER_TIME_END");

	public ConsumeObserver observer;
	public Date startDate;
	public Date endDate;

	public ConsumeLoader(Context context, Bundle args) {
		super(context);
		if (args.containsKey(ARG_TIME)) {
			Calendar cal = Calendar.getInstance();
			long time = args.getLong(ARG_TIME);
			cal.setTimeInMillis(time);
			cal = AppUtils.alignCalendar(cal);

			// Example: if alignment gives 1 March, start becomes 2 March, and end is 2 April minus
			// one day, that is 1 April.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			startDate = cal.getTime();
			cal = Calendar.getInstance();
			cal.setTimeInMillis(startDate.getTime());
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			endDate = cal.getTime();
		} else {
			// A missing key reads as 0, the epoch.
			startDate = new Date(args.getLong(ARG_TIME_START));
			endDate = new Date(args.getLong(ARG_TIME_END));
		}
	}

	@Override
	public final void onStartLoading() {
		List<Consume> consumes = loadConsumes();

		// Send an initial currentData
		if (isStarted()) {
			super.deliverResult(consumes);
		}

		if (observer == null) {
			observer = new ConsumeObserver(new Handler());
			getContext().getContentResolver().registerContentObserver(ConsumeSpec.CONTENT_URI, false, observer);
		}

		// Starts a load
		takeContentChanged();
		forceLoad();
	}

	@Override
	public final void onReset() {
		onStopLoading();

		// Unregistering stops a reset loader from reacting to table changes; the next start
		// registers a fresh observer.
		if (observer != null) {
			getContext().getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}

		super.onReset();
	}

	@Override
	public final void stopLoading() {
		super.stopLoading();
	}

	@Override
	public final void deliverResult(List<Consume> data) {
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	public final void onCanceled(List<Consume> data) {
		super.onCanceled(data);
	}

	@Override
	public final List<Consume> loadInBackground() {
		List<Consume> consumes = loadConsumes();

		List<Consume> serverList = null;
		if (!ConnectivityMonitor.instance.isOnlineState()) {
			// Offline, the cached rows pass through EntityChangeStore.resolveList and are trimmed
			// to the range; this path does not sort.
			serverList = EntityChangeStore.resolveList(SwitchFunctions.CONSUME_ID, consumes, Consume.class);
			retainInRange(serverList);
		} else {
			try {
				String startDateString = AppUtils.formatDate(startDate);
				String endDateString = AppUtils.formatDate(endDate);
				serverList = ApiProvider.getApi().getExpenses(CustomerApi.getInstance().getSessionKey(),
						false, 1, 1, startDateString, endDateString);

				// Only local rows inside the range were loaded, so only those can be deleted when
				// the server omits their id.
				for (Consume loadItem : consumes) {
					int id = loadItem.id;
					Consume foundItem = null;
					for (Consume item : serverList) {
						if (item.id == id) {
							foundItem = item;
							break;
						}
					}
					if (foundItem == null) {
						loadItem.delete();
					}
				}

				ActiveAndroid.beginTransaction();
				try {
					for (Consume record : serverList) {
						record.save();
					}
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
				}
			} catch (Exception e) {
				// A failed request or save returns null, so the caller gets no list rather than
				// the cached one.
				return null;
			}

			serverList = EntityChangeStore.updateList(SwitchFunctions.CONSUME_ID,
					serverList, Consume.class);
			retainInRange(serverList);
			Collections.sort(serverList, new ConsumeDateComparator());
		}

		return serverList;
	}

	// keeps only items dated within the loader's period
	public final List<Consume> retainInRange(List<Consume> list) {
		// Bounds match loadConsumes: a row at exactly dayStart(startDate) stays, one at
		// dayEnd(endDate) is removed. The list is edited in place through its iterator, so it must
		// support removal.
		Iterator<Consume> it = list.iterator();
		while (it.hasNext()) {
			Consume item = it.next();
			if (item.date.compareTo(AppUtils.dayStart(startDate)) < 0 ||
					item.date.compareTo(AppUtils.dayEnd(endDate)) >= 0) {
				it.remove();
			}
		}
		return list;
	}

	public final List<Consume> loadConsumes() {
		// Date is compared as milliseconds, the same form the bounds are passed in; a null query
		// result becomes an empty list.
		List<Consume> list = StringUtils.selectFrom(Consume.class)
				.where("Date >= ? AND Date < ?",
						AppUtils.dayStart(startDate).getTime(),
						AppUtils.dayEnd(endDate).getTime())
				.execute();
		if (list != null) {
			return list;
		} else {
			return new ArrayList<Consume>();
		}
	}

	public final class ConsumeObserver extends ContentObserver {
		public ConsumeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public final void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Runs on the handler created in onStartLoading, so each table change goes to
			// onContentChanged and restarts the load while the loader is started.
			onContentChanged();
		}
	}
}
