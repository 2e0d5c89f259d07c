/*
 * Lets the user create a stock brand or change an existing one's name, and delete an existing
 * brand. onCreate reads three things from the launching intent: the brand to edit, a preset name,
 * and the names already in use. The save menu action checks the typed name against those names. If
 * it passes, the action sends either an update or a create request with a save handler. The remove
 * button sends a delete request for the current brand's id.
 */
package ru.dalvetix.screens.stock.brand;

import app.api.callbacks.CustomerApi;
import app.api.callbacks.StockBrandSaveCallback;
import app.api.callbacks.StockCategoryDeleteCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import handlers.ActivityErrorHandler;
import handlers.ActivitySaveHandler;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiProvider;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.client.R;
import ru.dalvetix.model.stock.StockBrand;
import ru.dalvetix.screens.BaseOfflineActivity;

import keys.KeyBuilder;

import utils.AppUtils;

public class StockBrandEditActivity extends BaseOfflineActivity {
	/**
	 * Intent extra keys read in onCreate: the brand to edit, a preset name for the field, and the
	 * names already taken.
	 */
	public static final String BRAND_EXTRA = KeyBuilder.build(StockBrandEditActivity.class, new StringBuilder(), ".BRAND");
	public static final String BRAND_NAME_EXTRA = KeyBuilder.build(StockBrandEditActivity.class, new StringBuilder(), ".BRAND_NAME");
	public static final String USED_NAMES_EXTRA = KeyBuilder.build(StockBrandEditActivity.class, new StringBuilder(), ".USED_NAMES");

	public StockBrand brand;
	public EditText nameField;
	public TextView removeButton;
	/**
	 * Names of the brands the caller had loaded, taken from USED_NAMES_EXTRA; the save action uses
	 * it to reject duplicates.
	 */
	public ArrayList usedNames;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupActionBar(getString(R.string.store_details_brand_title));

		ensureAppStarted();

		setContentView(R.layout.activity_brand_edit);

		nameField = (EditText)findViewById(R.id.consumption_category_name);
		removeButton = (TextView)findViewById(R.id.consumption_remove);
		removeButton.setText(R.string.consumption_remove_category);

		final Intent intent = getIntent();
		// A preset name, such as one chosen on the selection screen, fills the field first; if a
		// brand is also passed, its own name overwrites it below.
		if (intent.hasExtra(BRAND_NAME_EXTRA))
		{
			nameField.setText(getIntent().getStringExtra(BRAND_NAME_EXTRA));
		}

		removeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				removeBrand();
			}
		});

		usedNames = getIntent().getStringArrayListExtra(USED_NAMES_EXTRA);

		// With a brand extra the screen edits that brand and shows the remove button. Without one
		// it builds a fresh active brand, and the save action later checks its id to choose create
		// over update.
		if (intent.hasExtra(BRAND_EXTRA))
		{
			brand = intent.getParcelableExtra(BRAND_EXTRA);
			removeButton.setVisibility(View.VISIBLE);
			nameField.setText(brand.name);
		}
		else
		{
			brand = new StockBrand();
			brand.active = true;
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_session, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.action_save:
				String name = nameField.getText().toString();
				boolean canSave = true;
				// Only a placeholder: it is replaced whenever canSave turns false, so showMessage
				// never receives it.
				int errorResId = -1;
				if (TextUtils.isEmpty(name))
				{
					canSave = false;
					errorResId = R.string.store_details_brand_name_hint;
				}
				else if (!name.equals(brand.name) && usedNames.contains(name))
				{
					canSave = false;
					errorResId = R.string.store_details_brand_name_exist;
				}

				if (canSave)
				{
					// The brand is updated before the request so the params below carry the new
					// name.
					brand.name = nameField.getText().toString();
					final CustomerApi customerApi = CustomerApi.getInstance();
					final ActivitySaveHandler handler = new ActivitySaveHandler(this);
					AppUtils.showProgress(false);
					final SalonsAPI api = ApiProvider.getApi();
					final HashMap<String, String> params = new HashMap<>();
					params.put("session_key", customerApi.getSessionKey());
					params.put("name", brand.name);
					// Sent as the string "true" or "false"; brands created in onCreate always
					// start active.
					params.put("active", brand.active ? "true" : "false");
					final StockBrandSaveCallback callback = new StockBrandSaveCallback(handler);
					// Existing brands are updated, new ones are created
					if (brand.id > 0)
					{
						// Both requests report through the same callback, which wraps the save
						// handler; this method itself does not finish the activity.
						api.putStockBrand(brand.id, params, callback);
					}
					else
					{
						api.postStockBrand(params, callback);
					}
				}
				else
				{
					AppUtils.showMessage(this, errorResId);
				}
				break;
		}
		// Every item, including the ones handled above, is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends a delete request with the current brand id and the session key, after showing
	 * progress; the callback gets both the error handler and the id.
	 */
	private void removeBrand()
	{
		final CustomerApi customerApi = CustomerApi.getInstance();
		final int brandId = brand.id;
		final ActivityErrorHandler handler = new ActivityErrorHandler(this);
		AppUtils.showProgress(false);
		ApiProvider.getApi().deleteStockBrand(brandId, customerApi.getSessionKey(), new StockCategoryDeleteCallback(handler, brandId));
	}
}
