package app.state;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Holds one Parcelable value of a screen and keeps it in the saved-instance bundle under its key.
 */
public class ParcelableStateProperty<T extends Parcelable> implements StateProperty {
    public final String key;
    public T value;

    public ParcelableStateProperty(String key, T value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void save(Bundle bundle) {
        bundle.putParcelable(key, value);
    }

    /**
     * A bundle without the key keeps the current value.
     */
    @Override
    public void restore(Bundle bundle) {
        if (bundle != null && bundle.containsKey(key)) {
            value = bundle.getParcelable(key);
        }
    }
}
