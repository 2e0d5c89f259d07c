// Stand-in for the VK SDK's (com.vk:android-sdk-core) logging chain call, which Maven Central does
// not serve: it writes each method call and its failure to the SDK's logger.
package m3;

public final class a_2<T> extends c<T> {
    public final c<T> chain;
    public final k3.z call;
    public final t3.a_2 logger;

    public a_2(k3.u_2 manager, c<T> chain, k3.z call, t3.a_2 logger) {
        super(manager);
        this.chain = chain;
        this.call = call;
        this.logger = logger;
    }

    @Override
    public T a(b_2 args) {
        logger.a("call " + call.a + " v" + call.b);
        try {
            return chain.a(args);
        } catch (RuntimeException e) {
            logger.a("call " + call.a + " failed: " + e.getMessage());
            throw e;
        }
    }
}
