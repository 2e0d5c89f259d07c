package app.navigation;

import android.content.Context;
import android.content.Intent;

/**
 * Opens app screens.
 */
public final class Navigator {

    private Navigator() {
    }

    /** Opens the screen of the given class from the context, when there is one. */
    public static void start(Context context, Class<?> screen) {
        if (context != null) {
            context.startActivity(new Intent(context, screen));
        }
    }
}
