/*
 * Lets the user tick the places where a service is provided, then hands the edited
 * Service.ProvidingParams back to the calling fragment. start stores the params under an extra
 * key, and onCreate reads them back and binds one checkbox row per name from
 * getProvidingPlaceNames. Each row reads and writes its check state in params by list position.
 * Saving returns params only when isAnyPlace() is true; otherwise the item goes to the superclass
 * and the screen stays open.
 */
package ru.dalvetix.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.dalvetix.client.R;
import ru.dalvetix.model.Service;
import app.salon.ui.ViewUtils;

public class ServiceProvidingAtSelectionActivity extends BaseOfflineActivity {
	public final static int NONE = 0;
	
	public static void start(Fragment fragment, Service.ProvidingParams params)
	{
		// Only the activity is checked here. The result comes back with request code 3.
		if (fragment.getActivity() == null) {
			return;
		}
		
		Intent intent = new Intent(fragment.getActivity(), ServiceProvidingAtSelectionActivity.class);
	
		// The same key string is used again in onCreate and in the save branch, so all three must
		// match.
		intent.putExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS", params);

		fragment.startActivityForResult(intent, 3);
	}
	
	public Service.ProvidingParams params;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ensureAppStarted();
		
		params = getIntent().getParcelableExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS");
		
		setupActionBar(getString(R.string.create_service_online_ordering));
		
		setContentView(R.layout.activity_service_visibility_list);
		
		ListView listView = (ListView)findView(R.id.list_view);
		listView.setAdapter(new ProvidingAdapter(this));
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflator = getMenuInflater();
		menuInflator.inflate(R.menu.edit_session, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.action_save:
			// Save is accepted only when params.isAnyPlace() returns true.
			if (params.isAnyPlace()) {
				Intent data = new Intent();
				data.putExtra("ServiceVisibilitySelectionActivity.EXTRA_POVIDE_AT_PARAMS", params);
				setResult(RESULT_OK, data);
				finish();
				return true;
			}
			else
				return super.onOptionsItemSelected(item);

		case android.R.id.home:
			finish();
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	public final class ProvidingAdapter extends BaseAdapter
	{
		public String[] labels;
		
		public ProvidingAdapter(Context context)
		{
			labels = Service.ProvidingParams.getProvidingPlaceNames(context);
		}
		
		public int getCount()
		{
			return labels.length;
		}

		public Object getItem(int position)
		{
			return labels[position];
		}

		public long getItemId(int pos)
		{
			// The position is the id because a label's index is also the place index used by
			// params.
			return pos;
		}
		
		public View getView(int pos, View view, ViewGroup parent)
		{
			if (view == null) 
			{
				view = ViewUtils.inflate2(parent, R.layout.list_item_simple_text_checkbox, parent, false);
				
				CheckBox box = (CheckBox) view.findViewById(R.id.checkBox);
				box.setOnCheckedChangeListener(checkListener);
				view.setOnClickListener(rowClickListener);
			}

			TextView name = (TextView)view.findViewById(R.id.name);
			CheckBox box = (CheckBox)view.findViewById(R.id.checkBox);
			name.setText(labels[pos]);
			// The tag is set before setChecked, so any listener call that follows sees this row's
			// position.
			box.setTag(Integer.valueOf(pos));
			// Cleared during the rebind so the listener skips writing; a row showing params' own
			// value must not write back. It is set to true again right after.
			suppressListener = false;
			box.setChecked(params.getProvidingAt(pos));
			suppressListener = true;
			return view;
		}
		
		// true while check changes may be written to params; cleared while a row is rebound
		public boolean suppressListener = true;
		public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				Integer serviceId = (Integer)buttonView.getTag(); 
				
				// Rows whose tag has not been set yet are ignored.
				if (serviceId == null)
					return;
				
				if (suppressListener)
					params.setProvidingAt(serviceId, isChecked);
			}
		};
		
		public View.OnClickListener rowClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// performClick toggles the box while the flag is true, so the change is written to
				// params at the row's position.
				v.findViewById(R.id.checkBox).performClick();
			}
		};
	}
}
