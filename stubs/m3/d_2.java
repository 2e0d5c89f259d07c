// Stand-in for the VK SDK's (com.vk:android-sdk-core) retry chain call, which Maven Central does not
// serve: a call that fails on the network is tried again, up to retryCount times in all.
package m3;

import java.io.UncheckedIOException;

public final class d_2<T> extends c<T> {
    public final int retryCount;
    public final c<T> chain;

    public d_2(k3.u_2 manager, int retryCount, c<T> chain) {
        super(manager);
        this.retryCount = retryCount;
        this.chain = chain;
    }

    @Override
    public T a(b_2 args) {
        UncheckedIOException last = null;
        for (int attempt = 0; attempt < retryCount; attempt++) {
            try {
                return chain.a(args);
            } catch (UncheckedIOException e) {
                last = e;
            }
        }
        throw last;
    }
}
