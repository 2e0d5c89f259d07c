/*
 * Keeps marketplace recommendations in memory and in the private "salon_preferences" file. The
 * stored keys end with the current profile id, so each profile has its own copy.
 * getRecommendations reads preferences once, or starts from an empty object. It then removes two
 * entries whenever the matching per-profile flags are false. saveRecommendations replaces both the
 * memory copy and the stored copy.
 */
package app.recommend;

import android.content.Context;
import android.content.SharedPreferences;

import app.SalonApp;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MPRecommendations;

import strings.StringUtils;

public final class RecommendManager {

    /**
     * Once set, preferences are never read again, even if the current profile, and so the key,
     * changes.
     */
    public static MPRecommendations recommendations = null;

    /**
     * A profile with id 42 gives "RecommendManager.KEY_MP_RECOMMENDATIONS42"; with no profile the
     * bare key is used. The two methods below build their keys the same way.
     */
    public static String getRecommendationsKey() {
        if (GlobalData.getInstance().getCurrentProfile() != null) {
            return StringUtils.builderOf("RecommendManager.KEY_MP_RECOMMENDATIONS")
                    .append(GlobalData.getInstance().getCurrentProfile().id).toString();
        }
        return "RecommendManager.KEY_MP_RECOMMENDATIONS";
    }

    public static String getServicesNamesKey() {
        if (GlobalData.getInstance().getCurrentProfile() != null) {
            return StringUtils.builderOf("RecommendManager.KEY_MP_SHOW_SERVICES_NAMES_REC")
                    .append(GlobalData.getInstance().getCurrentProfile().id).toString();
        }
        return "RecommendManager.KEY_MP_SHOW_SERVICES_NAMES_REC";
    }

    public static String getPhotosCountKey() {
        if (GlobalData.getInstance().getCurrentProfile() != null) {
            return StringUtils.builderOf("RecommendManager.KEY_MP_SHOW_PHOTOS_COUNT_REC")
                    .append(GlobalData.getInstance().getCurrentProfile().id).toString();
        }
        return "RecommendManager.KEY_MP_SHOW_PHOTOS_COUNT_REC";
    }

    public static MPRecommendations getRecommendations() {
        if (recommendations == null) {
            SharedPreferences perf = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            if (perf.contains(getRecommendationsKey())) {
                // Gson returns null for empty JSON, and the check below then falls back to an
                // empty object.
                recommendations = GsonCustomFactory.getGson().fromJson(perf.getString(getRecommendationsKey(), ""), MPRecommendations.class);
            }

            if (recommendations == null) {
                recommendations = new MPRecommendations();
            }
        }

        MPRecommendations mpRecommendations = recommendations;
        Context context = SalonApp.instance;
        // The flags default to true, so an unset flag keeps the entry. The removal changes the
        // cached object itself, so it also lasts in memory and reaches any later save of that
        // object.
        if (!context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getBoolean(getServicesNamesKey(), true)) {
            mpRecommendations.marketplace_recommendations.remove("standardize_service_name");
        }

        Context context2 = SalonApp.instance;
        if (!context2.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getBoolean(getPhotosCountKey(), true)) {
            mpRecommendations.marketplace_recommendations.remove("at_least_10_photo");
        }

        return mpRecommendations;
    }

    public static void saveRecommendations(MPRecommendations recommendations2) {
        recommendations = recommendations2;
        SharedPreferences prefs = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        // commit() writes to disk on the calling thread and blocks until the write is done.
        prefs.edit().putString(getRecommendationsKey(), GsonCustomFactory.getGson().toJson(recommendations)).commit();
    }

}
