// Stand-in for the VK SDK's (com.vk:android-sdk-core) method priority chain call, which Maven
// Central does not serve: a method waits while the backoff holds it back, then goes on.
package m3;

public final class g_2<T> extends c<T> {
    public final String method;
    public final t3.f_2 backoff;
    public final c<T> chain;

    public g_2(k3.u_2 manager, String method, t3.f_2 backoff, c<T> chain) {
        super(manager);
        this.method = method;
        this.backoff = backoff;
        this.chain = chain;
    }

    @Override
    public T a(b_2 args) {
        backoff.a(method);
        try {
            return chain.a(args);
        } finally {
            backoff.b(method);
        }
    }
}
