/*
 * Lists the current customer's contacts so one can be picked, and lets the user add a new contact
 * through MasterAddActivity. onCreate fills the adapter from EventRepository. When the add screen
 * returns RESULT_OK, onActivityResult reloads the same list so the new entry appears. Row taps go
 * to the click listener built with this activity.
 */
package ru.dalvetix.screens.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import app.ui5.BaseActivity;

import keys.KeyBuilder;

import repository.EventRepository;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.WrapContentLinearLayoutManager;

/**
 * Отображает клиентов для выбора
 */
public class ContactSelectionActivity extends BaseActivity {
	//region FIELDS
	private static final int EDIT_CONTACT_REQUEST_CODE = 7988;

	public static final int DEFAULT_MODE = 0;
	public static final String EXTRA_CONTACT_ID = KeyBuilder.buildWith(ContactSelectionActivity.class, new StringBuilder(), ".EXTRA_CONTACT_ID");

	public RecyclerView recyclerView;
	public ContactsListFragment.ContactAdapter adapter;
	//endregion

	//region LIFECYCLE
	@Override
	public final int getLayoutId() {
		return R.layout.activity_contact_chooser;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.contacts_chooser_title);
		recyclerView = findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
		// Reuses ContactsListFragment's adapter, so an empty list shows one row with the hint text
		// instead of a blank screen.
		adapter = new ContactsListFragment.ContactAdapter(new com.google.android.material.datepicker.MultiPurposeClickListener(this, 6), getString(R.string.contacts_empty_text_hint));

		recyclerView.setAdapter(adapter);

		adapter.setContacts(EventRepository.getAllContacts(GlobalData.getInstance().getCurrentCustomerId()));
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add_contact) {
			// The add screen's answer comes back to onActivityResult under this request code.
			startActivityForResult(new Intent(this, MasterAddActivity.class), EDIT_CONTACT_REQUEST_CODE);
		}
		// The superclass still sees every item, including the add action handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_contact_selection, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled add or any other request code leaves the list as it was.
		if (resultCode == RESULT_OK) {
			switch(requestCode) {
				case EDIT_CONTACT_REQUEST_CODE:
					// Re-reads the customer id at this moment, so the reload uses whichever
					// customer is current.
					adapter.setContacts(EventRepository.getAllContacts(GlobalData.getInstance().getCurrentCustomerId()));
					break;
			}
		}
	}
	//endregion
}
