/*
 * Static helpers, grouped by concern, that build strings and start common actions in one call.
 * Most groups have one core method (build, appendSessionKey, logEvent, deleteFrom, startArray,
 * startActivity), and every other name in the group only forwards to it, so a change to a core
 * method changes all of its aliases. The session-key helpers read the key from CustomerApi at each
 * call and never cache it. The builder overloads append to the caller's StringBuilder, so that
 * builder is changed as well as read.
 */
package keys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import app.api.callbacks.CustomerApi;
import config.AppConfig;

/**
 * Builders of keys and links: intent extra and preference keys named after a class, URLs that
 * end in the session key, delete queries, JSON array fields, and screen launches.
 */
public final class KeyBuilder {

    private KeyBuilder() {
    }

    // ---- Keys named after a class: "pkg.Class" + suffix ----

    public static String build(Class<?> owner, StringBuilder sb, String suffix) {
        // Appends the owner's fully qualified name and then the suffix, and returns everything the
        // builder holds. Text already in sb stays in front, so a builder that is reused across
        // calls keeps growing. For example, owner com.a.B and suffix ".EXTRA" on an empty builder
        // give "com.a.B.EXTRA".
        return sb.append(owner.getName()).append(suffix).toString();
    }

    /**
     * The aliases that take a StringBuilder keep any prefix the caller put in it. The ones without
     * a builder pass a new one, so their result is only the class name plus the suffix.
     */
    public static String appendClassName(Class<?> c, StringBuilder sb, String s) { return build(c, sb, s); }
    public static String appendKey(Class<?> c, StringBuilder sb, String s) { return build(c, sb, s); }
    public static String appendWithSuffix(Class<?> c, StringBuilder sb, String s) { return build(c, sb, s); }
    public static String buildClassKey(Class<?> c, StringBuilder sb, String s) { return build(c, sb, s); }
    public static String buildKey(Class<?> c, StringBuilder sb, String s) { return build(c, sb, s); }
    public static String buildWith(Class<?> c, StringBuilder sb, String s) { return build(c, sb, s); }
    public static String classKey(Class<?> c, StringBuilder sb, String s) { return build(c, sb, s); }
    public static String join(Class<?> c, StringBuilder sb, String s) { return build(c, sb, s); }
    public static String concatWith(Class<?> c, StringBuilder sb, String s) { return build(c, sb, s); }
    public static String classKey(Class<?> c, String s) { return build(c, new StringBuilder(), s); }
    public static String join(Class<?> c, String s) { return build(c, new StringBuilder(), s); }
    public static String keyFor(Class<?> c, String s) { return build(c, new StringBuilder(), s); }
    public static String withClassName(Class<?> c, String s) { return build(c, new StringBuilder(), s); }
    public static String withSuffix(Class<?> c, String s) { return build(c, new StringBuilder(), s); }
    public static String concat(Class<?> c, String s) { return build(c, new StringBuilder(), s); }
    public static String concat(Class<?> c, StringBuilder sb, String s) { return build(c, sb, s); }
    public static String build(Class<?> c, String s) { return build(c, new StringBuilder(), s); }

    // ---- Text ----

    public static String concat(String first, Object second) {
        // String concatenation goes through String.valueOf, so a null second argument is added as
        // the text "null" and does not throw.
        return first + second;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static StringBuilder startBuilder(String first, String second) {
        // Returns the open builder so that appendSessionKey can finish it. new StringBuilder(null)
        // throws NullPointerException, so first must not be null.
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder appendParam(String url, String param) { return startBuilder(url, param); }
    public static StringBuilder appendSuffix(String url, String suffix) { return startBuilder(url, suffix); }

    // ---- Links that end in the session key ----

    private static String sessionKey() {
        // Fetched on every call, so each link carries whatever session is current at that moment.
        // A null key would be appended as the text "null".
        return CustomerApi.getInstance().getSessionKey();
    }

    public static String appendSessionKey(StringBuilder url) {
        // Changes the caller's builder and then returns its whole contents as a String.
        return url.append(sessionKey()).toString();
    }

    public static String withSessionKey(StringBuilder url) { return appendSessionKey(url); }
    public static String buildWithSessionKey(StringBuilder url) { return appendSessionKey(url); }
    public static String buildUrl(StringBuilder url) { return appendSessionKey(url); }
    public static String encodeKey(StringBuilder url) { return appendSessionKey(url); }

    public static String build(String url) {
        return url + sessionKey();
    }

    // ---- Sign-in kinds, as stored under "auth_type" ----

    private static final String[] AUTH_TYPES = {"phone", "email", "facebook", "vk"};

    public static String authTypeName(int authType) {
        // Codes outside 0..3 fall back to the entry at index 1. For example, 2 gives "facebook",
        // while -1 and 7 both give "email".
        return authType >= 0 && authType < AUTH_TYPES.length ? AUTH_TYPES[authType] : AUTH_TYPES[1];
    }

    public static int getAuthTypeCode(String name) {
        // Calling equals on the constant means a null name does not throw.
        for (int i = 0; i < AUTH_TYPES.length; i++) {
            if (AUTH_TYPES[i].equals(name)) {
                return i;
            }
        }
        // An unknown or null name gives 1, the same default that authTypeName falls back to. So
        // getAuthTypeCode(authTypeName(9)) returns 1.
        return 1;
    }

    // ---- Analytics events by code ----

    public static void logEvent(int code) {
        // Only the number is recorded, as "event " + code. Each alias below does nothing beyond
        // this.
        AppConfig.log("event " + code);
    }

    public static void build(int code) { logEvent(code); }
    public static void init(int code) { logEvent(code); }
    public static void mark(int code) { logEvent(code); }
    public static void prepare(int code) { logEvent(code); }
    public static void register(int code) { logEvent(code); }
    public static void track(int code) { logEvent(code); }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    // ---- Delete queries ----

    public static From deleteFrom(Class<? extends Model> type) {
        // Builds the DELETE query and stops there. Nothing is removed until the caller runs the
        // returned From, and a where clause can be added before that.
        return new Delete().from(type);
    }

    public static From delete(Class<? extends Model> type) { return deleteFrom(type); }
    public static From from(Class<? extends Model> type) { return deleteFrom(type); }

    // ---- JSON: a named array field opened, its items to write ----

    @SuppressWarnings("rawtypes")
    public static Iterator startArray(JsonGenerator generator, String field, List<?> items) throws IOException {
        // The field name has to come before the array opens. The caller then writes each item from
        // the returned iterator and must close the array with writeEndArray itself.
        generator.writeFieldName(field);
        generator.writeStartArray();
        return items.iterator();
    }

    public static Iterator startArrayField(JsonGenerator g, String f, List<?> items) throws IOException { return startArray(g, f, items); }
    public static Iterator startListField(JsonGenerator g, String f, List<?> items) throws IOException { return startArray(g, f, items); }
    public static Iterator writeArrayField(JsonGenerator g, String f, List<?> items) throws IOException { return startArray(g, f, items); }
    public static Iterator writeListArrayField(JsonGenerator g, String f, List<?> items) throws IOException { return startArray(g, f, items); }
    public static Iterator writeListField(JsonGenerator g, String f, List<?> items) throws IOException { return startArray(g, f, items); }

    // ---- Screens ----

    public static void startActivity(Context context, Class<?> screen) {
        // Sends a plain explicit intent, with no extras and no flags, to the given screen class.
        context.startActivity(new Intent(context, screen));
    }

    public static void launch(Context context, Class<?> screen) { startActivity(context, screen); }
    public static void launchActivity(Context context, Class<?> screen) { startActivity(context, screen); }
    public static void open(Context context, Class<?> screen) { startActivity(context, screen); }
    public static void start(Context context, Class<?> screen) { startActivity(context, screen); }
}
