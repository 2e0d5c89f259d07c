package app.state;

import android.os.Bundle;

/**
 * Holds one Integer value of a screen and keeps it in the saved-instance bundle under its key.
 */
public class IntegerStateProperty extends KeyedStateProperty<Integer> {
    public IntegerStateProperty(String key, Integer value) {
        super(key, value);
    }

    /** Registers itself with the registry, which saves and restores it with the screen. */
    public IntegerStateProperty(StateRegistry registry, String key, int value) {
        this(key, value);
        registry.register(this);
    }

    @Override
    public void save(Bundle bundle) {
        if (value != null) {
            bundle.putInt(key, value);
        }
    }
}
