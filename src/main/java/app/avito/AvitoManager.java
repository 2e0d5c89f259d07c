/*
 * Reads Avito integration state from the master held in GlobalData and keeps two one-shot flags in
 * the private "salon_preferences" store. handlePush is the entry point for push payloads: an
 * "avito_agreement_page" value of "agreement" sets the show-on-startup flag, and a
 * "deep_link_value" is stored as an event id. Each flag is written only while its key is absent,
 * so a later push cannot overwrite the first value. The getters fall back to false or a default
 * title when any link of the master chain is null.
 */
package app.avito;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import app.SalonApp;

import ru.dalvetix.model.GlobalData;

public final class AvitoManager {

    /**
     * Returns false when the master, its settings or the avito_integration block is missing, so
     * callers need no null checks of their own.
     */
    public static boolean isAvitoEnabled() {
        if (GlobalData.getInstance().getMaster() == null
                || GlobalData.getInstance().getMaster().masterSettings == null
                || GlobalData.getInstance().getMaster().masterSettings.avito_integration == null) {
            return false;
        }

        return GlobalData.getInstance().getMaster().masterSettings.avito_integration.is_enabled;
    }

    /**
     * Uses the same three-link null check as isAvitoEnabled; the built-in default title is
     * returned only when one of those links is null.
     */
    public static String getAvitoBannerTitle() {
        if (GlobalData.getInstance().getMaster() == null
                || GlobalData.getInstance().getMaster().masterSettings == null
                || GlobalData.getInstance().getMaster().masterSettings.avito_integration == null) {
            return "Получать новых клиентов от Avito";
        }

        return GlobalData.getInstance().getMaster().masterSettings.avito_integration.banner.title;
    }

    private static final String KEY_NEED_SHOW_INSTALLED_EVENT = "AvitoManager.KEY_NEED_SHOW_INSTALLED_EVENT";
    private static final String KEY_INSTALLED_EVENT_ID = "AvitoManager.KEY_INSTALLED_EVENT_ID";

    public static void storeInstalledEventId(String id) {
        SharedPreferences preferences = getPreferences();
        // The presence of the flag key, not its value, guards the write, so only the first
        // parsable id is kept: "42" stores 42 and sets the flag, after which "43" is ignored. A
        // non-numeric or null id makes parseInt throw, the exception is swallowed, and both keys
        // stay unset, so a later id can still be stored.
        if (!preferences.contains(KEY_NEED_SHOW_INSTALLED_EVENT)) {
            try {
                int i = Integer.parseInt(id);
                // The id is committed before the flag that blocks later calls.
                preferences.edit().putInt(KEY_INSTALLED_EVENT_ID, i).commit();
                preferences.edit().putBoolean(KEY_NEED_SHOW_INSTALLED_EVENT, true).commit();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private static final String KEY_NEED_SHOW_ON_STARTUP = "AvitoManager.KEY_NEED_SHOW_ON_STARTUP";

    public static void setNeedShowOnStartup() {
        SharedPreferences preferences = getPreferences();
        // Same one-shot rule: once the key exists, later calls do nothing.
        if (!preferences.contains(KEY_NEED_SHOW_ON_STARTUP)) {
            preferences.edit().putBoolean(KEY_NEED_SHOW_ON_STARTUP, true).commit();
        }
    }

    private static SharedPreferences getPreferences() {
        return SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
    }

    public static void handlePush(Map<String, String> data) {
        // The two keys are checked independently, so one payload can set both flags.
        if (data.containsKey("avito_agreement_page")) {
            String pagePath = data.get("avito_agreement_page");
            // если это страница соглашения
            if ("agreement".equals(pagePath)) {
                setNeedShowOnStartup();
            }
        }
        if (data.containsKey("deep_link_value")) {
            String value = data.get("deep_link_value");
            // сохранить
            storeInstalledEventId(value);
        }
    }

    public static boolean isAgreedToIntegrate() {
        // Returns false until a master is loaded into GlobalData.
        if (GlobalData.getInstance().getMaster() != null) {
            return GlobalData.getInstance().getMaster().is_agree_to_integrate_with_avito;
        }

        return false;
    }
}
