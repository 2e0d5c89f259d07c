// Stand-in for the VK SDK's (com.vk:android-sdk-core) logger, which Maven Central does not serve:
// it writes to the Android log under the tag "VKSdkApi".
package t3;

import android.util.Log;

public final class a_2 {
    public void a(String message) {
        Log.d("VKSdkApi", message);
    }
}
