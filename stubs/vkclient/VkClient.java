// Stand-in for the VK SDK's entry object VK (com.vk:android-sdk-core, under the shrinker's name),
// which Maven Central does not serve. The app id comes from the integer resource
// com_vk_sdk_AppId, as in the SDK; the API manager exists once k3.b_2.c has set the SDK up.
package vkclient;

import android.content.Context;

public final class VkClient {
    public static final VkClient INSTANCE = new VkClient();

    public static final class ApiConfig {
        public final int appId;

        public ApiConfig(int appId) {
            this.appId = appId;
        }
    }

    public static final class ApiManager {
        public final ApiConfig config;

        public ApiManager(ApiConfig config) {
            this.config = config;
        }
    }

    private VkClient() {
    }

    /** Throws IllegalStateException while the SDK is not set up. */
    public ApiManager getApiManager() {
        if (k3.b_2.b == null) {
            throw new IllegalStateException("VK SDK is not initialized");
        }
        return new ApiManager(new ApiConfig(getAppId(k3.b_2.b.a)));
    }

    /** The app id of the resources, or 0 when they hold none. */
    public int getAppId(Context context) {
        int id = context.getResources().getIdentifier("com_vk_sdk_AppId", "integer", context.getPackageName());
        return id == 0 ? 0 : context.getResources().getInteger(id);
    }
}
