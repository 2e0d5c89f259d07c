package app.state;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Holds one Parcelable value of a screen and keeps it in the saved-instance bundle under its key.
 */
public class ParcelableStateProperty<T extends Parcelable> extends KeyedStateProperty<T> {
    public ParcelableStateProperty(String key, T value) {
        super(key, value);
    }

    @Override
    public void save(Bundle bundle) {
        bundle.putParcelable(key, value);
    }
}
