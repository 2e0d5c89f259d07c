/*
 * Filters the service names of a ServiceListAdapter by a case-insensitive substring. Android's
 * Filter runs performFiltering on a worker thread. publishResults then runs on the UI thread,
 * swaps the adapter's visible lists and notifies the adapter.
 */
package app.salon.ui;

import android.widget.Filter;

import java.util.ArrayList;

import ru.dalvetix.client.R;

public final class ServiceFilter extends Filter {

    public final ServiceListAdapter adapter;

    public ServiceFilter(ServiceListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        FilterResults result = new FilterResults();
        // A null or empty constraint returns a shallow copy of allServices, so visibleServices
        // never becomes the same list object as allServices.
        if (constraint == null || constraint.length() == 0) {
            result.values = adapter.allServices.clone();
            result.count = adapter.allServices.size();

            // The group lists and visibleServices change only in publishResults.
        } else {
            ArrayList<String> filteredServices = new ArrayList<>();
            for (String item : adapter.allServices) {
                // Both sides are upper-cased, so "cut" matches "Haircut"; null names are skipped.
                if (item != null && item.toUpperCase().contains(constraint.toString().toUpperCase())) {
                    filteredServices.add(item);
                }
            }

            result.values = filteredServices;
            result.count = filteredServices.size();
        }
        return result;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        if (results.values != null) {
            adapter.visibleServices = (ArrayList<String>) results.values;
        }
        // An empty constraint restores the original groups and per-group counts.
        if (constraint == null || constraint.length() == 0) {
            adapter.visibleChildCounts.clear();
            adapter.visibleChildCounts.addAll(adapter.originalChildCounts);
            adapter.visibleGroups.clear();
            adapter.visibleGroups.addAll(adapter.groupNames);
        } else {
            // While filtering, all matches sit in one group under the filtered header, with a
            // count equal to the number of matches. This keeps the flat indexing in getChild
            // valid.
            adapter.visibleGroups.clear();
            adapter.visibleGroups.add(adapter.context.getString(R.string.choose_service_form_base_header_filtered));

            adapter.visibleChildCounts.clear();
            adapter.visibleChildCounts.add(results.count);
        }
        adapter.notifyDataSetChanged();
    }
}
