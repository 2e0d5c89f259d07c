/*
 * Decides which ServiceItems appear in the search dropdown: with empty filter text only items
 * without a label pass, otherwise TextPatternFilter's own match on the item decides.
 */
package catalogue.search;

import android.text.TextUtils;

import app.filter3.TextPatternFilter;

public final class SuggestionMatcher extends TextPatternFilter {

	public SuggestionMatcher() {
		super("");
	}

	@Override
	public final String extractText(Object o) {
		return ((CatalogueSearchFragment.ServiceItem) o).name;
	}

	@Override
	public final boolean apply(Object o) {
		CatalogueSearchFragment.ServiceItem item = (CatalogueSearchFragment.ServiceItem) o;
		return TextUtils.isEmpty(filterText) ?
				TextUtils.isEmpty(item.label) :
				super.apply(item);
	}
}
