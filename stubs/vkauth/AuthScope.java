// Stand-in for the VK SDK's VKScope (com.vk:android-sdk-core, under the shrinker's name), which
// Maven Central does not serve: the access rights an app asks for at sign-in.
package vkauth;

public enum AuthScope {
    NOTIFY, FRIENDS, PHOTOS, AUDIO, VIDEO, STORIES, PAGES, STATUS, NOTES, MESSAGES, WALL, ADS,
    OFFLINE, DOCS, GROUPS, NOTIFICATIONS, STATS, EMAIL, MARKET, PHONE
}
