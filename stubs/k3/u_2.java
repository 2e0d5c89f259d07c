// Stand-in for the VK SDK's (com.vk:android-sdk-core) API manager, which Maven Central does not
// serve: holds the settings and the credentials that VK requests are signed with.
package k3;

public class u_2 {
    public final p_2 a;
    public String accessToken;
    public String secret;

    public u_2(p_2 config) {
        this.a = config;
    }

    /** Sets the credentials used from now on. */
    public void b(String accessToken, String secret) {
        this.accessToken = accessToken;
        this.secret = secret;
    }
}
