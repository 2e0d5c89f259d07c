/*
 * Turns the category map from SalonRepository into dropdown suggestions: each key becomes a
 * ServiceItem without a label, the list is sorted by name, and a new SuggestionAdapter is
 * installed on the fragment's search view.
 */
package catalogue.search;

import utils.AppUtils;

import subscribers.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class ServiceMapSubscriber extends Subscriber<Map<String, List<String>>> {

	public final CatalogueSearchFragment fragment;

	public ServiceMapSubscriber(CatalogueSearchFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onResult(Map<String, List<String>> stringListMap) {

		final ArrayList<CatalogueSearchFragment.ServiceItem> namesList = new ArrayList<>();
		final HashSet<String> professionNames = new HashSet<>();

		AppUtils.forEach(stringListMap.keySet(), key -> {
			// The label stays null so SuggestionMatcher lets every item through when the filter
			// text is empty.
			namesList.add(new CatalogueSearchFragment.ServiceItem(key, null));

			List<String> professions = stringListMap.get(key);
			for (String profession : professions) {
				if (!professionNames.contains(profession)) {
					professionNames.add(profession);
				}
			}
		});

		Collections.sort(namesList, new ServiceNameComparator());

		// Skipped once the fragment is detached, since the adapter needs an activity to inflate
		// rows.
		if (fragment.getActivity() != null) {
			CatalogueSearchFragment.SuggestionAdapter adapter =
					fragment.new SuggestionAdapter(fragment.getActivity(), namesList);
			fragment.searchView.setAdapter(adapter);
		}
	}

	@Override
	public final void onFailure(Throwable throwable) {

	}

	@Override
	public final void onCompleted() {

	}
}
