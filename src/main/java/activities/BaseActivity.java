package activities;

import android.os.Bundle;

import app.state.StateProperty;
import app.state.StateRegistry;

/**
 * Base of the picker screens: shows the layout named by getLayoutResId and keeps the registered
 * state properties across re-creation.
 */
public abstract class BaseActivity extends app.ui.base.BaseActivity {
    public final StateRegistry stateRegistry = new StateRegistry();

    public abstract int getLayoutResId();

    public final void registerStateProperty(StateProperty property) {
        if (!stateRegistry.properties.contains(property)) {
            stateRegistry.register(property);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateRegistry.restoreAll(savedInstanceState);
        setContentView(getLayoutResId());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateRegistry.saveAll(outState);
    }
}
