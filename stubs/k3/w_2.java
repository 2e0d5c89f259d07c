// Stand-in for the VK SDK's (com.vk:android-sdk-core) validation settings, which Maven Central does
// not serve.
package k3;

public final class w_2 {
    private w_2() {
    }

    /** How a call that the API wants validated (captcha, confirmation) is handled. */
    public static final class c {
        /** Whether the user is asked again to sign in when the token has expired. */
        public final boolean a;

        public c(boolean reauthorize) {
            this.a = reauthorize;
        }
    }
}
