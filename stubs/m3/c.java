// Stand-in for the VK SDK's (com.vk:android-sdk-core) chain call, which Maven Central does not
// serve: one link of the chain that runs an API method; each link wraps the next.
package m3;

public abstract class c<T> {
    public final k3.u_2 manager;

    public c(k3.u_2 manager) {
        this.manager = manager;
    }

    public abstract T a(b_2 args);
}
