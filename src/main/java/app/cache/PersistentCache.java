/*
 * Serves models through a RAM map that is filled from a disk store at construction and written
 * back to it on each successful load. get drops RAM entries past their expiresAt and answers a RAM
 * hit at once. Otherwise it joins or starts an in-flight request for the key, so callers arriving
 * during a load share that one load. A new request may be answered from disk before falling back
 * to loadRemote. Either way the shared wrapper clears the request and notifies every waiting
 * callback, caching the model in RAM and on disk only on success.
 */
package app.cache;

import app.connectivity.ConnectivityMonitor;
import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class PersistentCache<E extends CacheEntry, M> {
    public HashMap<E, M> entries = new HashMap<E, M>();
    public ArrayList<InFlightRequest<M>> pending = new ArrayList<InFlightRequest<M>>();
    public DiskCache<E, M> store;

    /**
     * createStore is called from the constructor, so a subclass override runs before the
     * subclass's own fields are initialized; since loadAll keeps entries up to 30 days past
     * expiry, the map can start with expired entries, which get prunes on first use.
     */
    public PersistentCache() {
        store = createStore();
        entries = store.loadAll();
    }

    public final void get(E key, Callback<M> callback) {
        // Remove expired entries from RAM cache
        ArrayList<CacheEntry> expired = new ArrayList<CacheEntry>();
        AppUtils.forEachItem(entries.keySet(), entry -> {
            if (System.currentTimeMillis() > entry.expiresAt) {
                expired.add(entry);
            }
        });
        AppUtils.forEachItem(expired, entry -> entries.remove(entry));

        // 1. Check if there is model in RAM cache
        if (entries.containsKey(key)) {
            callback.success(entries.get(key), null);
            return;
        }

        // 2. Check if there is the same pending request
        boolean isNew;
        InFlightRequest<M> inFlightRequest = findPending(key);
        // Only the first caller for a key starts a load; later callers just add their callback,
        // and a callback already listed is not added twice.
        if (isNew = inFlightRequest == null) {
            inFlightRequest = new InFlightRequest<M>(key);
            pending.add(inFlightRequest);
        }

        // Collect pended callbacks
        if (!inFlightRequest.callbacks.contains(callback)) {
            inFlightRequest.callbacks.add(callback);
        }

        if (isNew) {
            // 3. Try disk entry before loading remotely
            Callback<M> wrapper = new Callback<M>() {
                @Override
                public void success(M model, Response response) {
                    final InFlightRequest<M> inFlightRequest = findPending(key);
                    pending.remove(inFlightRequest);
                    entries.put(key, model);
                    AppUtils.forEachItem(inFlightRequest.callbacks,
                            pendingCallback -> pendingCallback.success(model, response));
                    // Saving after a disk hit rewrites the file with the key passed to get, so the
                    // stored expiresAt becomes that key's value.
                    store.save(key, model);
                }

                @Override
                public void failure(final RetrofitError retrofitError) {
                    final InFlightRequest<M> inFlightRequest = findPending(key);
                    // A failure caches nothing, so the next get for the key tries again, also one
                    // from a waiting callback.
                    pending.remove(inFlightRequest);
                    for (Callback<M> pendingCallback : inFlightRequest.callbacks) {
                        pendingCallback.failure(retrofitError);
                    }
                }
            };

            // The disk copy is consulted only when the connectivity monitor reports online;
            // otherwise, and on a disk miss, loadRemote is called. A disk hit calls the wrapper
            // synchronously, so the callbacks run before get returns.
            if (ConnectivityMonitor.instance.isOnlineAvailable()) {
                M modelDisk = store.find(key);
                if (modelDisk != null) {
                    wrapper.success(modelDisk, null);
                    return;
                }
            }

            loadRemote(key, wrapper);
        }
    }

    public final InFlightRequest<M> findPending(E key) {
        return AppUtils.findFirst(pending, request -> request.key.equals(key));
    }

    public abstract void loadRemote(E key, Callback<M> callback);
    public abstract DiskCache<E, M> createStore();

    public static final class InFlightRequest<M> {
        public CacheEntry key;
        public ArrayList<Callback<M>> callbacks = new ArrayList<Callback<M>>();
        public InFlightRequest(CacheEntry key) {
            this.key = key;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            InFlightRequest that = (InFlightRequest) o;

            return key.equals(that.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }
}
