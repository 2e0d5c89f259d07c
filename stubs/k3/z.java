// Stand-in for the VK SDK's (com.vk:android-sdk-core) method call, which Maven Central does not
// serve: the method's name, the API version, its arguments, how often a failed call is tried again
// and whether validation is skipped.
package k3;

import java.util.LinkedHashMap;

public final class z {
    public final String a;
    public final String b;
    public final LinkedHashMap<String, String> c;
    public final int d;
    public final boolean e;
    public final boolean f;

    public z(a_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d = builder.d;
        this.e = builder.e;
        this.f = builder.f;
    }

    public static final class a_2 {
        public String a = "";
        public String b = "";
        public final LinkedHashMap<String, String> c = new LinkedHashMap<>();
        /** Tries after a failed one; the SDK's default is 4. */
        public int d = 4;
        /** Skip validation. */
        public boolean e;
        /** Allow the call without a signed-in user. */
        public boolean f;
    }
}
