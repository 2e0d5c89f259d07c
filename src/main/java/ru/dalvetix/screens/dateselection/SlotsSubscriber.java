/*
 * Subscriber for a slot request that puts each returned day's list into the matching bucket from
 * its own map. It then clears loader.loading and calls loadSlots again for the first date in that
 * map. On error it reports through ApiErrorSubscriber and repeats the reload only while
 * ConnectivityMonitor reports online.
 */
package ru.dalvetix.screens.dateselection;

import android.app.Activity;

import app.connectivity.ConnectivityMonitor;
import app.dialogs.ApiErrorSubscriber;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class SlotsSubscriber extends ApiErrorSubscriber {

    public final SlotsLoader loader;
    public final TreeMap<Date, SlotsLoader.SlotBucket> buckets;

    public SlotsSubscriber(SlotsLoader loader, Activity activity, TreeMap<Date, SlotsLoader.SlotBucket> buckets) {
        super(activity);
        this.loader = loader;
        this.buckets = buckets;
    }

    @Override
    public final void onNext(Object o) {
        Map slots = (Map) o;
        for (Date d : (Set<Date>) slots.keySet()) {
            SlotsLoader.SlotBucket.deliver(buckets.get(d), (ArrayList) slots.get(d));
        }
        loader.loading = false;
        // TreeMap key order makes this the earliest date in the batch, and loadSlots then
        // re-queues the window around it.
        loader.loadSlots(buckets.keySet().iterator().next());
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        loader.loading = false;
        if (ConnectivityMonitor.instance.isOnlineState()) {
            loader.loadSlots(buckets.keySet().iterator().next());
        }

    }
}
