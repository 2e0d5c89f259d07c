// Stand-in for the VK SDK's (com.vk:android-sdk-core) chain arguments, which Maven Central does not
// serve: what one pass through the call chain carries (the answers to a validation, when given).
package m3;

public final class b_2 {
    public String captchaSid;
    public String captchaKey;
}
