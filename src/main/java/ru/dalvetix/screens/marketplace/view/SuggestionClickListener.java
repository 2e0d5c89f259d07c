/*
 * Applies a tapped autocomplete suggestion to the listener fragment's search params, and opens
 * results when that leaves something to search for.
 */
package ru.dalvetix.screens.marketplace.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import catalogue.search.CatalogueSearchFragment;

import ru.dalvetix.model.marketplace.MasterParamsBuilder;

public final class SuggestionClickListener implements AdapterView.OnItemClickListener {
	public final CustomerSearchView searchView;

	public SuggestionClickListener(CustomerSearchView searchView) {
		this.searchView = searchView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Adapter adapter = searchView.editText.getAdapter();
		// Nothing happens unless both an adapter and a listener are present.
		if (adapter != null && searchView.listener != null) {
			// The item is read from the field's adapter at the clicked position and must be a
			// CatalogueSearchFragment.ServiceItem.
			Object item = adapter.getItem(position);
			CatalogueSearchFragment fragment = (CatalogueSearchFragment) searchView.listener;
			CatalogueSearchFragment.ServiceItem suggestion = (CatalogueSearchFragment.ServiceItem) item;
			MasterParamsBuilder params = fragment.paramsHolder.value;
			String query = params.query = suggestion.name;
			params.serviceName = "";
			// serviceName was just cleared, so this reduces to whether the suggestion's name is
			// non-empty. A suggestion with an empty name still overwrites the query but does not
			// proceed to results.
			if (!TextUtils.isEmpty(query) || !TextUtils.isEmpty(fragment.paramsHolder.value.serviceName)) {
				fragment.proceedToResults();
			}
		}
	}
}
