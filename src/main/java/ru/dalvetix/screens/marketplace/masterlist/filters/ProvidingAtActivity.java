/*
 * Lets the user pick the places where a service is provided and returns that choice to the caller.
 * onCreate reads a Service.ProvidingParams parcelable from the intent and binds a ListView whose
 * adapter shows one checkbox row per place name. Toggling a checkbox, or tapping its row, writes
 * the new state straight into that shared params object by row position. Save returns the same
 * object as the activity result, but only when isAnyPlace() is true.
 */
package ru.dalvetix.screens.marketplace.masterlist.filters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import app.salon.ui.ViewUtils;
import app.ui5.BaseActivity;
import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;

public class ProvidingAtActivity extends BaseActivity {
	/**
	 * Read from the launching intent in onCreate. The adapter's checkboxes write into it directly,
	 * so the object itself is the result sent back on save. It is null until onCreate runs.
	 */
	public Service.ProvidingParams providingParams;

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;

			case R.id.action_save:
				// Save only takes effect when isAnyPlace() is true. Otherwise the switch breaks
				// and the item falls through to the superclass, so the screen stays open and no
				// result is set.
				if (providingParams.isAnyPlace()) {
					Intent data = new Intent();
					// Uses the same extra key that onCreate reads from, so the caller reads the
					// edited object back under it.
					data.putExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS", providingParams);
					setResult(RESULT_OK, data);
					finish();
					return true;
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_service_outside;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		providingParams = getIntent().getParcelableExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS");
		getSupportActionBar().setTitle(R.string.catalogue_profile_filter_providing_place);
		final ListView optionList = (ListView) findViewById(R.id.option_list);
		// The adapter reads providingParams on every bind, so it must be assigned before the
		// adapter is set here.
		optionList.setAdapter(new ProvidingOptionsAdapter(this));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_session, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public final class ProvidingOptionsAdapter extends BaseAdapter {
		public String[] options;
		/**
		 * True while the checkbox listener should write changes into providingParams. getView
		 * clears it around its own setChecked call, so binding a row is not counted as a user
		 * toggle.
		 */
		public boolean suppressListener = true;

		public ProvidingOptionsAdapter(Context context) {
			options = Service.ProvidingParams.getProvidingPlaceNames(context);
		}

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public Object getItem(int position) {
			return options[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean state) {
				// The tag is the row position set in getView. A recycled view carries the tag of
				// the row it currently shows.
				Integer index = (Integer) button.getTag();

				if (index != null && suppressListener) {
					providingParams.setProvidingAt(index, state);
				}
			}
		};

		public final class RowClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Forwards a tap anywhere on the row to the checkbox, so it toggles and fires
				// checkListener just as a direct tap would.
				v.findViewById(R.id.checkBox).performClick();
			}
		}

		public RowClickListener rowClickListener = new RowClickListener();

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Listeners are attached only to freshly inflated rows. Recycled views keep the ones
			// attached here.
			if (view == null) {
				view = ViewUtils.inflate(parent, R.layout.list_item_simple_text_checkbox, parent, false);
				final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				checkBox.setOnCheckedChangeListener(checkListener);
				view.setOnClickListener(rowClickListener);
			}

			final TextView nameView = (TextView) view.findViewById(R.id.name);
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			nameView.setText(options[position]);
			checkBox.setTag(Integer.valueOf(position));

			// Example: binding row 2 whose place is on calls setChecked(true) while the flag is
			// false, so setProvidingAt is not called back.
			suppressListener = false;
			checkBox.setChecked(providingParams.getProvidingAt(position));
			suppressListener = true;
			return view;
		}

	}

}
