// Stand-in for the VK SDK's (com.vk:android-sdk-core) too-many-requests chain call, which Maven
// Central does not serve: when the API answers that there are too many requests per second, the call
// is tried again after a pause, up to retryCount times in all.
package m3;

public final class i_2<T> extends c<T> {
    /** The pause before a call is tried again, in milliseconds. */
    public static final Long e = 1000L;

    public final int retryCount;
    public final c<T> chain;

    public i_2(k3.u_2 manager, int retryCount, c<T> chain) {
        super(manager);
        this.retryCount = retryCount;
        this.chain = chain;
    }

    @Override
    public T a(b_2 args) {
        for (int attempt = 1; ; attempt++) {
            try {
                return chain.a(args);
            } catch (IllegalStateException e) {
                // Error 6 is VK's "too many requests per second".
                if (attempt >= retryCount || e.getMessage() == null || !e.getMessage().startsWith("VK API error 6:")) {
                    throw e;
                }
                try {
                    Thread.sleep(i_2.e);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }
}
