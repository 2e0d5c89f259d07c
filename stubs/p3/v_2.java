// Stand-in for the VK SDK's (com.vk:android-sdk-core) HTTP executor, which Maven Central does not
// serve. VK's sign-in service is not rebuilt here: every method call is refused, as when VK can't
// be reached, and the SDK's callers take their error path.
package p3;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class v_2 {
    /** The API host, e.g. "api.vk.com". */
    public final String host;
    /** The signed-in user's token, or null. */
    public final String accessToken;

    public v_2(String host, String accessToken) {
        this.host = host;
        this.accessToken = accessToken;
    }

    public String a(y_2 call) {
        throw new UncheckedIOException(new IOException("VK is not reachable from this stand-in: " + call.b));
    }
}
