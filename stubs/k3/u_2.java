// Stand-in for the VK SDK's (com.vk:android-sdk-core) API manager, which Maven Central does not
// serve: holds the settings and the credentials that VK requests are signed with, and makes the
// executor that sends them.
package k3;

import kotlin.Lazy;
import kotlin.LazyKt;

public class u_2 {
    public final p_2 a;
    public String accessToken;
    public String secret;
    /** The per-method backoff, made when first needed. */
    public final Lazy<t3.f_2> b = LazyKt.lazy(t3.f_2::new);
    /** How calls that the API wants validated are handled. */
    public w_2.c c = new w_2.c(false);

    public u_2(p_2 config) {
        this.a = config;
    }

    /** Sets the credentials used from now on. */
    public void b(String accessToken, String secret) {
        this.accessToken = accessToken;
        this.secret = secret;
    }

    /** The executor that sends calls, signed with the current token. */
    public p3.v_2 a() {
        return new p3.v_2(a.host, accessToken);
    }
}
