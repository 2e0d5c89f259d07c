// Stand-in for the VK SDK's (com.vk:android-sdk-core) access token, which Maven Central does not
// serve: read from the token data of VK's sign-in redirect.
package l3;

import java.util.Map;

public class a_2 {
    /** User id. */
    public final Long a;
    /** Access token. */
    public final String b;
    /** Secret, if any. */
    public final String c;
    /** When the token was created, in ms. */
    public final long d;
    public final String e;
    public final String f;
    /** Phone access key. */
    public final String g;
    /** Whether requests must use https. */
    public final boolean h;
    /** Lifetime in seconds; 0 means it does not expire. */
    public final int i;

    /** Throws when the token or the user id is missing. */
    public a_2(Map<String, String> data) {
        b = data.get("access_token");
        String userId = data.get("user_id");
        if (b == null || userId == null) {
            throw new IllegalArgumentException("No access token or user id in the token data");
        }
        a = Long.valueOf(userId);
        c = data.get("secret");
        String created = data.get("created");
        d = created != null ? Long.parseLong(created) : System.currentTimeMillis();
        e = data.get("email");
        f = data.get("phone");
        g = data.get("phone_access_key");
        h = "1".equals(data.get("https_required"));
        String expires = data.get("expires_in");
        i = expires != null ? Integer.parseInt(expires) : 0;
    }
}
