// Stand-in for the VK SDK's (com.vk:android-sdk-core) settings, which Maven Central does not serve:
// the application context the SDK works in, the API version and host, the language, the device's
// ids and the logger.
package k3;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public class p_2 {
    public final Context a;
    /** The API version. */
    public String f = "5.131";
    /** The language of the answers. */
    public Function0<String> q = () -> Locale.getDefault().getLanguage();
    /** The device's id, sent with every call. */
    public Lazy<String> e;
    /** An id of the device given from outside, or null. */
    public Lazy<String> v = LazyKt.lazy(() -> null);
    /** The SDK's logger. */
    public t3.a_2 u = new t3.a_2();
    /** The API host. */
    public String host = "api.vk.com";

    public p_2(Context context) {
        this.a = context;
        this.e = LazyKt.lazy(() -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
