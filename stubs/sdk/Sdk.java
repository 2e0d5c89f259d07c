// Stand-in for a third-party tracking SDK that the client's main screen attaches itself to (its
// real name was lost to the shrinker; not served by Maven Central under this one). Plain stand-in:
// it keeps the context and application it is given so the code runs.
package sdk;

import android.app.Application;
import android.content.Context;

public final class Sdk {
    public Context context;
    public Application application;

    public void attachContext(Context context) {
        this.context = context;
    }

    public void attachApplication(Application application) {
        this.application = application;
    }
}
