// Stand-in for the VK SDK's (com.vk:android-sdk-core) response parser, which Maven Central does not
// serve: it reads a method's JSON answer.
package k3;

import org.json.JSONObject;

public interface t_2<T> {
    /** Reads the whole answer; by default it is left unread. */
    default void a(JSONObject response) {
    }
}
