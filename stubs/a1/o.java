// Stand-in for the VK SDK's (com.vk:android-sdk-core) API command, which Maven Central does not
// serve: a command that runs against the SDK's API manager.
package a1;

public abstract class o {
    /** Runs the command with the manager's settings and returns its result. */
    public abstract Object d(k3.u_2 manager);
}
