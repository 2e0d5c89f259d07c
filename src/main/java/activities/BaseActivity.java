package activities;

import android.os.Bundle;

import app.state.StateProperty;
import app.state.StateRegistry;

/**
 * Base of the picker screens: shows the layout named by getLayoutResId (through the app's base
 * screen, which also runs their requests) and keeps the registered state properties across
 * re-creation.
 */
public abstract class BaseActivity extends app.ui5.BaseActivity {
    public final StateRegistry stateRegistry = new StateRegistry();

    public abstract int getLayoutResId();

    @Override
    public int getLayoutId() {
        return getLayoutResId();
    }

    public final void registerStateProperty(StateProperty property) {
        if (!stateRegistry.properties.contains(property)) {
            stateRegistry.register(property);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateRegistry.restoreAll(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateRegistry.saveAll(outState);
    }
}
