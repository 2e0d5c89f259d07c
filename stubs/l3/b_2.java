// Stand-in for the VK SDK's (com.vk:android-sdk-core) sign-in manager, which Maven Central does not
// serve: keeps the token fields and reads the error of a failed sign-in from its result.
package l3;

import android.content.Intent;

import java.util.Map;

import k3.y_2;

public class b_2 {
    public final y_2 a;

    public b_2(y_2 storage) {
        this.a = storage;
    }

    /**
     * The error of a sign-in result. A refusal by the user, or a result with no error, reads as a
     * cancel: code 0 without a message.
     */
    public n3.e_2 b(Intent data) {
        Map<String, String> result = data == null ? null : t3.j_2.a(data.getStringExtra("extra-token-data"));
        String error = result == null ? null : result.get("error");
        if (error == null || "access_denied".equals(error)) {
            return new n3.e_2(null, 0);
        }
        String description = result.get("error_description");
        return new n3.e_2(description != null ? description : error, 0);
    }
}
