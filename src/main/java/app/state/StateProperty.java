package app.state;

import android.os.Bundle;

/**
 * A piece of screen state that is written to and read back from the saved-instance bundle.
 */
public interface StateProperty {
    void save(Bundle bundle);

    void restore(Bundle bundle);
}
