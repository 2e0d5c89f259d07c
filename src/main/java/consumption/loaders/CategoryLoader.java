/*
 * Loads expense categories: the local ActiveAndroid table is delivered at once on start, then a
 * background load asks the server, deletes local rows whose id the server no longer lists, saves
 * the server rows in one transaction and returns that list. A ContentObserver on
 * CategorySpec.CONTENT_URI, registered on first start and removed on reset, reports table changes
 * through onContentChanged so the loader reloads. Offline, the local rows are returned unchanged;
 * a failed request yields null.
 */
package consumption.loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.CustomerApi;
import app.api.ApiProvider;
import app.connectivity.ConnectivityMonitor;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.model.consumption.CategorySpec;

public final class CategoryLoader extends androidx.loader.content.AsyncTaskLoader<List<Category>> {

	public CategoryObserver observer;

	public CategoryLoader(Context context) {
		super(context);
	}

	@Override
	public final void onStartLoading() {
		// Read on the calling thread so cached rows are delivered before the background load
		// starts.
		List<Category> categories = loadCategories();

		// Send an initial currentData
		if (isStarted()) {
			super.deliverResult(categories);
		}

		if (observer == null) {
			observer = new CategoryObserver(new Handler());
			getContext().getContentResolver().registerContentObserver(CategorySpec.CONTENT_URI, false, observer);
		}

		// Starts a load
		takeContentChanged();
		forceLoad();
	}

	@Override
	public final void onReset() {
		onStopLoading();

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
	public final void deliverResult(List<Category> data) {
		// Results arriving while the loader is stopped are dropped, not delivered.
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	public final void onCanceled(List<Category> data) {
		super.onCanceled(data);
	}

	@Override
	public final List<Category> loadInBackground() {
		List<Category> categories = loadCategories();

		List<Category> serverList = null;
		if (ConnectivityMonitor.instance.isOnlineState()) {
			try {
				serverList = ApiProvider.getApi().getExpenseCategories(CustomerApi.getInstance().getSessionKey());
				// Local rows are matched to server rows by id; local ids 1, 2, 3 against server
				// ids 1, 3 delete row 2 only.
				for (Category loadItem : categories) {
					int id = loadItem.id;
					Category foundItem = null;
					for (Category item : serverList) {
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
					for (Category record : serverList) {
						record.save();
					}
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
				}
			} catch (Exception e) {
				// Any failure yields null rather than the local list.
				serverList = null;
			}
		} else {
			serverList = categories;
		}

		return serverList;
	}

	// CONTENT OBSERVER

	public final class CategoryObserver extends ContentObserver {
		public CategoryObserver(Handler handler) {
			super(handler);
		}

		@Override
		public final void onChange(boolean selfChange) {
			super.onChange(selfChange);
			onContentChanged();
		}
	}

	public final List<Category> loadCategories() {
		List<Category> list = new Select().from(Category.class).execute();
		if (list != null) {
			return list;
		} else {
			return new ArrayList<Category>();
		}
	}
}
