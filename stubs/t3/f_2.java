// Stand-in for the VK SDK's (com.vk:android-sdk-core) method priority backoff, which Maven Central
// does not serve: calls of one method run one at a time.
package t3;

import java.util.HashSet;
import java.util.Set;

public final class f_2 {
    private final Set<String> running = new HashSet<>();

    /** Waits until no other call of method runs, then marks it running. */
    public synchronized void a(String method) {
        while (running.contains(method)) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        running.add(method);
    }

    /** Marks the call of method done. */
    public synchronized void b(String method) {
        running.remove(method);
        notifyAll();
    }
}
