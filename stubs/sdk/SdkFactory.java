// Stand-in for the factory of the third-party tracking SDK of sdk.Sdk: one shared instance.
package sdk;

public final class SdkFactory {
    private static Sdk instance;

    public static synchronized Sdk create() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }
}
