/*
 * On a tap, sends the field's current text to the listener fragment's onQueryChanged. It then
 * clears focus from the field whether or not a listener is set.
 */
package ru.dalvetix.screens.marketplace.view;

import android.view.View;

import catalogue.search.CatalogueSearchFragment;

public final class SearchButtonClickListener implements View.OnClickListener {
	public final CustomerSearchView searchView;

	public SearchButtonClickListener(CustomerSearchView searchView) {
		this.searchView = searchView;
	}

	@Override
	public void onClick(View view) {
		if (searchView.listener != null) {
			String text = searchView.editText.getText().toString();
			((CatalogueSearchFragment) searchView.listener).onQueryChanged(text);
		}
		searchView.editText.clearFocus();
	}
}
