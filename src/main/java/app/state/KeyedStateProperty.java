package app.state;

import android.os.Bundle;

/**
 * Holds one value of a screen and keeps it in the saved-instance bundle under its key.
 */
public abstract class KeyedStateProperty<T> implements StateProperty {
    public final String key;
    public T value;

    KeyedStateProperty(String key, T value) {
        this.key = key;
        this.value = value;
    }

    /**
     * A bundle without the key keeps the current value.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void restore(Bundle bundle) {
        if (bundle != null && bundle.containsKey(key)) {
            value = (T) bundle.get(key);
        }
    }
}
