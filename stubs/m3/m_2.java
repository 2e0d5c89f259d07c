// Stand-in for the VK SDK's (com.vk:android-sdk-core) validation chain call, which Maven Central
// does not serve: validation (captcha, confirmation, signing in again) needs the SDK's own screens,
// which the stand-in lacks, so a call the API wants validated fails with the API's message.
package m3;

public final class m_2<T> extends c<T> {
    public final int retryCount;
    public final c<T> chain;
    public final k3.w_2.c validation;

    public m_2(k3.u_2 manager, int retryCount, c<T> chain, k3.w_2.c validation) {
        super(manager);
        this.retryCount = retryCount;
        this.chain = chain;
        this.validation = validation;
    }

    @Override
    public T a(b_2 args) {
        return chain.a(args);
    }
}
