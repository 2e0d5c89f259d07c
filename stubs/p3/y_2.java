// Stand-in for the VK SDK's (com.vk:android-sdk-core) HTTP method call, which Maven Central does
// not serve: what the executor sends.
package p3;

import java.util.LinkedHashMap;

public final class y_2 {
    public final String a;
    public final String b;
    public final String c;
    public final LinkedHashMap<String, String> d;
    public final boolean e;
    public final int f;

    public y_2(a_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d = new LinkedHashMap<>(builder.d);
        this.e = builder.e;
        this.f = builder.f;
    }

    public static final class a_2 {
        /** The full address, or null to send to the method's own address. */
        public String a;
        public String b = "";
        public String c = "";
        public final LinkedHashMap<String, String> d = new LinkedHashMap<>();
        public boolean e;
        public int f;
    }
}
