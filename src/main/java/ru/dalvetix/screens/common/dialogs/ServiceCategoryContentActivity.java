/*
 * Lists service categories under the profession name passed in the intent and returns a profession
 * name and a service name to the caller. A view from the layout is moved into the list as its
 * header. Tapping it returns the profession with an empty service, or empty strings for both when
 * the header has no tag. Categories are requested from SalonRepository.getSearchCategories2 and
 * handled by an ActivityResultAction. CategoryAdapter renders each CategoryItem and marks titles
 * that start with "*". returnResult sets a given category and service as the result and closes the
 * screen.
 */
package ru.dalvetix.screens.common.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import actions.ActivityResultAction;

import app.click3.DebouncedClickListener;
import app.ui.listeners.ItemClickListener;
import config.AppConfig;
import app.dialogs.SalonRepository;
import app.salon.ui.ViewUtils;

import ru.dalvetix.client.R;

import activities.BaseActivity;

public class ServiceCategoryContentActivity extends BaseActivity {
	public static final int DEFAULT_VALUE = 0;

	public ListView servicesList;
	public View allServicesHeader;

	public CategoryAdapter categoryAdapter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title comes from the intent extra and is null if the caller did not send one.
		getSupportActionBar().setTitle(getIntent().getStringExtra(ServiceLookupActivity.PROFESSION_NAME_EXTRA));

		allServicesHeader = findViewById(R.id.all_services);
		servicesList = findViewById(R.id.services_list);

		// Move the "all services" view into the list as its header
		((ViewGroup) allServicesHeader.getParent()).removeView(allServicesHeader);
		// Header views need ListView's own LayoutParams type, so the params inherited from the old
		// parent are replaced.
		allServicesHeader.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Removed from its old parent first, because a view can have only one parent.
		servicesList.addHeaderView(allServicesHeader);
		categoryAdapter = new CategoryAdapter();
		servicesList.setAdapter(categoryAdapter);
		// Positions passed to this listener count the header as position 0, so adapter item i
		// arrives as position i + 1.
		servicesList.setOnItemClickListener(new ItemClickListener(this, 0));

		servicesList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					// Only the start of a finger drag is reported to AppConfig.
					AppConfig.instance.onScrollToList(servicesList);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		DebouncedClickListener.setLoggedClickListener(this, allServicesHeader, view -> {
			// The tag decides what is returned. A null or empty tag returns an empty profession;
			// any other tag returns the intent's profession name.
			String categoryCode = (String) view.getTag();
			String categoryname = getIntent().getStringExtra(ServiceLookupActivity.PROFESSION_NAME_EXTRA);

			Intent intent = new Intent();

			if (TextUtils.isEmpty(categoryCode)) {
				intent.putExtra(ServiceLookupActivity.PROFESSION_NAME_EXTRA, "");
			} else {
				intent.putExtra(ServiceLookupActivity.PROFESSION_NAME_EXTRA, categoryname);
			}

			// Both cases return an empty service name.
			intent.putExtra(ServiceLookupActivity.SERVICE_NAME_EXTRA, "");

			setResult(RESULT_OK, intent);
			finish();
		});

		// The adapter starts empty; categories from this request reach the screen through the
		// ActivityResultAction callback.
		subscribeWithCallback(SalonRepository.INSTANCE.getSearchCategories2(), new ActivityResultAction(this, 20));
	}

	public final void returnResult(String category, String service) {
		Intent result = new Intent();
		result.putExtra(ServiceLookupActivity.SERVICE_NAME_EXTRA, service);
		result.putExtra(ServiceLookupActivity.PROFESSION_NAME_EXTRA, category);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Home finishes the screen but still falls through to super, whose return value is passed
		// on.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_service_category_content;
	}

	/**
	 * Static, so it holds no reference to the activity. Whoever changes items must call
	 * notifyDataSetChanged afterwards.
	 */
	public static final class CategoryAdapter extends BaseAdapter {

		public ArrayList<CategoryItem> items = new ArrayList<>();

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The position doubles as the id, so ids do not stay stable when the list changes.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ViewUtils.inflate(parent, R.layout.list_item_category, parent, false);
			}

			View disclosure = convertView.findViewById(R.id.disclosure);
			// Titles starting with "*" are marked as safe; the marker is not shown
			boolean isSafeItem = items.get(position).title.startsWith("*");

			// Recycled rows reset both visibility states every time, so a marker from a previous
			// item never carries over.
			disclosure.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.safe).setVisibility(isSafeItem ? View.VISIBLE : View.GONE);
			// substring(1) drops only the leading "*": "*Haircut" shows as "Haircut". Every title
			// must be non-null for the startsWith check above.
			if (isSafeItem) {
				((TextView) convertView.findViewById(R.id.name)).setText(items.get(position).title.substring(1));
			} else {
				((TextView) convertView.findViewById(R.id.name)).setText(items.get(position).title);
			}

			return convertView;
		}
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing activity.
	 */
	public final class CategoryItem {

		public String title;
		public String code;

		public CategoryItem(String title, String code) {
			this.title = title;
			this.code = code;
		}
	}

}
