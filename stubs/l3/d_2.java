// Stand-in for the VK SDK's (com.vk:android-sdk-core) sign-in result, which Maven Central does not
// serve: either a token (b_2) or an error (a_2).
package l3;

public abstract class d_2 {
    public static final class b_2 extends d_2 {
        public final l3.a_2 a;

        public b_2(l3.a_2 token) {
            this.a = token;
        }
    }

    public static final class a_2 extends d_2 {
        public final n3.e_2 a;

        public a_2(n3.e_2 error) {
            this.a = error;
        }
    }
}
