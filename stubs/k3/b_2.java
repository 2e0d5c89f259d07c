// Stand-in for the VK SDK's entry point (com.vk:android-sdk-core), which Maven Central does not
// serve. c(Context) sets it up (VkInitProvider calls it when the app starts); a signed-in user is
// one whose access token is stored.
package k3;

import android.content.Context;

public class b_2 {
    /** The SDK, once set up. */
    public static b_2 a_5;
    /** Its settings. */
    public static p_2 b;
    /** Its sign-in manager. */
    public static l3.b_2 d;

    public final u_2 manager;

    public b_2(u_2 manager) {
        this.manager = manager;
    }

    public static void c(Context context) {
        b = new p_2(context.getApplicationContext());
        d = new l3.b_2(new y_2(context.getApplicationContext()));
        a_5 = new b_2(new u_2(b));
    }

    public static boolean d() {
        return d != null && d.a.a("access_token") != null;
    }

    public u_2 a() {
        return manager;
    }

    /** Visitor statistics for VK; this stand-in sends none. */
    public void e() {
    }
}
