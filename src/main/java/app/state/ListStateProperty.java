package app.state;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one list of a screen (dates, services …) and keeps it in the saved-instance bundle under
 * its key: as a parcelable list when its items are Parcelable, otherwise as a serializable one.
 */
public class ListStateProperty extends KeyedStateProperty<ArrayList> {
    public ListStateProperty(String key, ArrayList value) {
        super(key, value);
    }

    /** Registers itself with the registry, which saves and restores it with the screen. */
    public ListStateProperty(StateRegistry registry, String key, ArrayList value) {
        this(key, value);
        registry.register(this);
    }

    @Override
    public void save(Bundle bundle) {
        if (value == null) {
            return;
        }
        boolean parcelable = true;
        for (Object item : value) {
            parcelable &= item instanceof Parcelable;
        }
        if (parcelable) {
            bundle.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
        } else {
            bundle.putSerializable(key, (Serializable) value);
        }
    }
}
