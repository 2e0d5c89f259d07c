/*
 * Tells a SortedList how to order and match Place items. Rows sort by name with String.compareTo,
 * so ordering is case-sensitive. Identity and content checks both use Place.equals, so an equal
 * place that arrives again counts as unchanged.
 */
package ru.dalvetix.screens;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SortedListAdapterCallback;

import ru.dalvetix.model.Place;

public final class PlaceDiffCallback extends SortedListAdapterCallback {
    public PlaceDiffCallback(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public final boolean areItemsTheSame(Object oldItem, Object newItem) {
        return ((Place) oldItem).equals((Place) newItem);
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem) {
        return ((Place) oldItem).equals((Place) newItem);
    }

    @Override
    public final int compare(Object o1, Object o2) {
        Place place1 = (Place) o1;
        Place place2 = (Place) o2;
        return place1.getName().compareTo(place2.getName());
    }
}
