package ru.dalvetix.sync.offline.sync.holder;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the entities a screen edits or shows, tied to the screen's lifecycle. Subclasses reload
 * the stored versions after an offline sync and then run the owner's callback.
 */
public abstract class EntityHolder<T> implements DefaultLifecycleObserver {

    public final ArrayList<T> items = new ArrayList<>();
    public final Runnable onChange;
    private LifecycleOwner owner;

    public EntityHolder(LifecycleOwner owner, List<T> items, Runnable onChange) {
        this.owner = owner;
        this.onChange = onChange;
        if (items != null) {
            this.items.addAll(items);
        }
        if (owner != null) {
            // a lifecycle takes observers on the main thread only; a holder made in the background
            // registers from there
            if (Looper.myLooper() == Looper.getMainLooper()) {
                owner.getLifecycle().addObserver(this);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> owner.getLifecycle().addObserver(this));
            }
        }
    }

    /** The stored version of the item, or null when it is gone. */
    protected abstract T reload(T item);

    public int count() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public T get(int index) {
        return items.get(index);
    }

    public boolean remove(T item) {
        return items.remove(item);
    }

    public T getEntity() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** Replaces the held items with the single entity. */
    public void setEntity(T entity) {
        items.clear();
        if (entity != null) {
            items.add(entity);
        }
    }

    /** Replaces the entity and tells the owner. */
    public void update(T entity) {
        setEntity(entity);
        notifyChanged();
    }

    /** Swaps every item for its stored version, drops the deleted ones, then tells the owner. */
    public void refresh() {
        for (int i = items.size() - 1; i >= 0; i--) {
            T stored = reload(items.get(i));
            if (stored == null) {
                items.remove(i);
            } else {
                items.set(i, stored);
            }
        }
        notifyChanged();
    }

    protected void notifyChanged() {
        if (onChange != null) {
            onChange.run();
        }
    }

    @Override
    public void onDestroy(LifecycleOwner source) {
        onDestroy();
    }

    public void onDestroy() {
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
            owner = null;
        }
    }
}
