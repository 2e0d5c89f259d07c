package app.state;

import android.os.Bundle;

/**
 * Holds one Integer value of a screen and keeps it in the saved-instance bundle under its key.
 */
public class IntegerStateProperty implements StateProperty {
    public final String key;
    public Integer value;

    public IntegerStateProperty(String key, Integer value) {
        this.key = key;
        this.value = value;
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

    /**
     * A bundle without the key keeps the current value.
     */
    @Override
    public void restore(Bundle bundle) {
        if (bundle != null && bundle.containsKey(key)) {
            value = bundle.getInt(key);
        }
    }
}
