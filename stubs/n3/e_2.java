// Stand-in for the VK SDK's (com.vk:android-sdk-core) sign-in error, which Maven Central does not
// serve: a code and the server's message; code 0 without a message is a sign-in the user cancelled.
package n3;

public class e_2 extends Exception {
    public final int a;
    public final String b;

    public e_2(String message, int code) {
        super(message);
        this.b = message;
        this.a = code;
    }
}
