// Stand-in for the VK SDK's (com.vk:android-sdk-core) internal-error chain call, which Maven Central
// does not serve: when the API answers with an internal server error, the call is tried once more.
package m3;

public final class e_2<T> extends c<T> {
    public final c<T> chain;

    public e_2(k3.u_2 manager, c<T> chain) {
        super(manager);
        this.chain = chain;
    }

    @Override
    public T a(b_2 args) {
        try {
            return chain.a(args);
        } catch (IllegalStateException e) {
            // Error 10 is VK's "internal server error".
            if (e.getMessage() == null || !e.getMessage().startsWith("VK API error 10:")) {
                throw e;
            }
            return chain.a(args);
        }
    }
}
