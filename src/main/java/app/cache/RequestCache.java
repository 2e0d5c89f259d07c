/*
 * Caches models in RAM only, keyed by CacheEntry objects that expire after their lifetime. fetch
 * first evicts every entry past its expiresAt, then answers a cached model immediately with a null
 * Response, or adds the callback to a pending request for the key. Only the call that creates a
 * pending request calls loadRemote, and that load's callback passes the result to every waiting
 * callback. clear empties the cached models but leaves pending requests running, so their results
 * are still stored when they arrive.
 */
package app.cache;

import utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class RequestCache<E extends CacheEntry, M> {
    public HashMap<E, M> entries = new HashMap<>();
    public ArrayList<PendingRequest<M>> pending = new ArrayList<>();

    public final void fetch(E key, Callback<M> callback) {
        ArrayList<CacheEntry> expired = new ArrayList<>();
        // Keys are collected into a separate list before eviction, since removing from entries
        // while iterating its key set would throw ConcurrentModificationException.
        for (CacheEntry existing : entries.keySet()) {
            // Example: a key built at time T with the default 30-second lifetime is served up to
            // and including T+30000 ms and evicted by the first fetch after that.
            if (System.currentTimeMillis() > existing.expiresAt) {
                expired.add(existing);
            }
        }

        AppUtils.forEachItem(expired, cacheEntry -> evict(cacheEntry));

        if (entries.containsKey(key)) {
            // There is cached model
            callback.success(entries.get(key), null);
        } else {
            // Check if there is pending request
            boolean isNew;
            PendingRequest<M> pendingRequest = findPending(key);
            if (isNew = pendingRequest == null) {
                // Create new PendingRequest
                pendingRequest = new PendingRequest<M>(key);
                pending.add(pendingRequest);
            }

            // Callbacks already listed are compared with equals and not added again, so one
            // callback passed twice is notified once.
            if (!pendingRequest.callbacks.contains(callback)) {
                pendingRequest.callbacks.add(callback);
            }

            if (isNew) {
                // Do remote load if it is new request
                loadRemote(key, new Callback<M>() {
                    @Override
                    public void success(final M model, final Response response) {
                        // The model is stored before the waiting callbacks are notified, so one
                        // that fetches the key again gets it from the cache.
                        final PendingRequest<M> pendingRequest = findPending(key);
                        pending.remove(pendingRequest);
                        entries.put(key, model);
                        AppUtils.forEachItem(pendingRequest.callbacks,
                                pendingCallback -> pendingCallback.success(model, response));
                    }

                    @Override
                    public void failure(final RetrofitError error) {
                        // A failure stores nothing, so the next fetch for the key loads again,
                        // also one from a waiting callback.
                        final PendingRequest<M> pendingRequest = findPending(key);
                        pending.remove(pendingRequest);
                        AppUtils.forEachItem(pendingRequest.callbacks,
                                pendingCallback -> pendingCallback.failure(error));
                    }
                });
            }
        }
    }

    public final PendingRequest<M> findPending(final E key) {
        return AppUtils.findFirst(pending, request -> request.key.equals(key));
    }

    public abstract void loadRemote(E entry, Callback<M> callback);

    public final void clear() {
        entries.clear();
    }

    /**
     * Entries are matched by the key's equals and hashCode; an absent entry is ignored.
     */
    public final void evict(CacheEntry entry) {
        if (entries.containsKey(entry)) {
            entries.remove(entry);
        }
    }

    public static final class PendingRequest<M> {
        public CacheEntry key;
        public ArrayList<Callback<M>> callbacks = new ArrayList<>();

        public PendingRequest(CacheEntry key) {
            this.key = key;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PendingRequest that = (PendingRequest) o;

            return key.equals(that.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }
}
