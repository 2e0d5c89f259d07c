// Stand-in for the VK SDK's (com.vk:android-sdk-core) query-string helper, which Maven Central does
// not serve: splits token data such as "access_token=abc&user_id=1" into its key/value pairs.
package t3;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class j_2 {
    private j_2() {
    }

    /** Keys and values are URL-decoded; a part without '=' maps to an empty value. Null gives null. */
    public static Map<String, String> a(String query) {
        if (query == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String key = eq >= 0 ? part.substring(0, eq) : part;
            String value = eq >= 0 ? part.substring(eq + 1) : "";
            result.put(Uri.decode(key), Uri.decode(value));
        }
        return result;
    }
}
