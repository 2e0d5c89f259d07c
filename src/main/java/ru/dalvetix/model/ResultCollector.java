/*
 * Gathers objects into the caller's list. call adds by kind: an Integer for 0, the entity of an
 * EntityChanges for 1, and for 2 and any other kind a CacheEntry only once it has expired. run
 * instead appends the events for the current id that pass the MARKETPLACE_CONTACT filter.
 */
package ru.dalvetix.model;

import utils.AppUtils;
import app.cache.CacheEntry;
import repository.EventRepository;
import support.functions.SwitchFunctions;

import java.util.ArrayList;

public final class ResultCollector implements functions.Action, AppUtils.Task {
    // selects which kind of object call() collects
    public final int kind;
    public final ArrayList collected;

    public ResultCollector(final ArrayList collected, final int kind) {
        this.kind = kind;
        this.collected = collected;
    }

    @Override
    public final void call(final Object o) {
        switch (this.kind) {
            case 2: {
                final ArrayList collected = this.collected;
                final CacheEntry entry = (CacheEntry)o;
                // The test is strictly later: an entry whose expiresAt equals the current
                // millisecond is not yet collected.
                if (System.currentTimeMillis() > entry.expiresAt) {
                    collected.add(entry);
                    break;
                }
                break;
            }
            case 1: {
                this.collected.add(((EntityChanges)o).getEntity());
                break;
            }
            case 0: {
                this.collected.add((Integer)o);
                break;
            }
            // Any kind besides 0, 1 and 2 behaves exactly like kind 2.
            default: {
                final ArrayList collected = this.collected;
                final CacheEntry item = (CacheEntry)o;
                if (System.currentTimeMillis() > item.expiresAt) {
                    collected.add(item);
                }
                break;
            }
        }
    }

    @Override
    public final void run() {
        this.collected.addAll(AppUtils.filter(EventRepository.byId(GlobalData.getInstance().getCurrentId()), SwitchFunctions.MARKETPLACE_CONTACT));
    }
}
