// Stand-in for the VK SDK's (com.vk:android-sdk-core) cache policy, which Maven Central does not
// serve: a is the policy that keeps no answer.
package v3;

public final class a_2 {
    public static final a_2 a = new a_2();

    private a_2() {
    }
}
