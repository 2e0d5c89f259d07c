package vk;

/**
 * Sign-in with VK. The sign-in itself runs through the VK web screen that LoginActivity opens.
 */
public final class VkAuth {
    public static final VkAuth instance = new VkAuth();

    private VkAuth() {
    }
}
