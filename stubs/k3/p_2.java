// Stand-in for the VK SDK's (com.vk:android-sdk-core) settings, which Maven Central does not serve:
// the application context the SDK works in.
package k3;

import android.content.Context;

public class p_2 {
    public final Context a;

    public p_2(Context context) {
        this.a = context;
    }
}
