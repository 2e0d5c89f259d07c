package app.state;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The state properties of one screen, saved and restored together.
 */
public class StateRegistry {
    public final ArrayList<StateProperty> properties = new ArrayList<>();

    public final void register(StateProperty property) {
        properties.add(property);
    }

    /**
     * A null bundle (a fresh start) leaves every property as it is.
     */
    public final void restoreAll(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        for (StateProperty property : properties) {
            property.restore(bundle);
        }
    }

    public final void saveAll(Bundle bundle) {
        for (StateProperty property : properties) {
            property.save(bundle);
        }
    }
}
