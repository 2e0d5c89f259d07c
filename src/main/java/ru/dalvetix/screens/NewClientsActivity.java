/*
 * Hosts the new-clients catalogue in a single-fragment activity, supplying
 * MarketplaceCatalogueFragment as its content and the new-clients string as its title; launch
 * starts it through KeyBuilder.
 */
package ru.dalvetix.screens;

import android.app.Activity;

import app.callbacks.MarketplaceCatalogueFragment;
import app.ui4.BaseScreenFragment;
import app.ui5.SingleFragmentActivity;

import ru.dalvetix.client.R;

import keys.KeyBuilder;

public class NewClientsActivity extends SingleFragmentActivity {
	public static void launch(Activity activity){
		KeyBuilder.startActivity(activity, NewClientsActivity.class);
	}

	@Override
	public BaseScreenFragment createFragment() {
		return new MarketplaceCatalogueFragment();
	}

	@Override
	public String getTitleText() {
		return getString(R.string.title_new_clients);
	}

}
