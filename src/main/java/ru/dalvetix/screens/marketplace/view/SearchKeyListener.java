/*
 * Sends the field's text to the listener fragment's onQueryChanged on an Enter key-down. Returning
 * true consumes that event even when no listener is set. Other keys, and the key-up of Enter,
 * return false and get the field's default handling.
 */
package ru.dalvetix.screens.marketplace.view;

import android.view.KeyEvent;
import android.view.View;

import catalogue.search.CatalogueSearchFragment;

public final class SearchKeyListener implements View.OnKeyListener {
	public final CustomerSearchView searchView;

	public SearchKeyListener(CustomerSearchView searchView) {
		this.searchView = searchView;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			if (searchView.listener != null) {
				String text = searchView.editText.getText().toString();
				((CatalogueSearchFragment) searchView.listener).onQueryChanged(text);
			}
			return true;
		}
		return false;
	}
}
