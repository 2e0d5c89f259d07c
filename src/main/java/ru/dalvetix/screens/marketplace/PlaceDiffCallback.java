/*
 * Orders a SortedList of places by name using String.compareTo, and uses Place.equals for both the
 * same-item and same-contents checks. The adapter passed to the constructor goes to the base
 * class.
 */
package ru.dalvetix.screens.marketplace;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AdapterUpdateCallback;

import ru.dalvetix.model.Place;

public final class PlaceDiffCallback extends AdapterUpdateCallback {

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
    public final int compare(Object a, Object b) {
        Place first = (Place) a;
        Place second = (Place) b;
        return first.getName().compareTo(second.getName());
    }

}
