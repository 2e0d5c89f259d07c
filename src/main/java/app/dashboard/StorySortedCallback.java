/*
 * Orders story keys so that non-highlighted keys come first, each group sorted by ascending day.
 */
package app.dashboard;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import app.dashboard3.ReportDayKey;

public final class StorySortedCallback extends SortedListAdapterCallback<ReportDayKey> {
    public StorySortedCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public int compare(ReportDayKey item1, ReportDayKey item2) {
        // A highlighted key always sorts after a non-highlighted one. For example, unhighlighted
        // day 5 comes before highlighted day 1.
        if (item1.highlighted && !item2.highlighted) return 1;
        if (!item1.highlighted && item2.highlighted) return -1;
        return item1.day - item2.day;
    }

    @Override
    public boolean areItemsTheSame(ReportDayKey item1, ReportDayKey item2) {
        return item1.equals(item2);
    }

    @Override
    public boolean areContentsTheSame(ReportDayKey item1, ReportDayKey item2) {
        // Only a day change counts as a content change, so a rebind follows only then.
        return item1.day == item2.day;
    }
}
