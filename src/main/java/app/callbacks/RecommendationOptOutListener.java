/*
 * Dialog click handler that stores false under the service-names recommendation key in the
 * salon_preferences shared preferences, then rebuilds the activity's recommendations.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.SalonApp;
import app.recommend.RecommendManager;
import ru.dalvetix.screens.profile.RecommendationActivity;

public final class RecommendationOptOutListener implements DialogInterface.OnClickListener {
    public final RecommendationActivity activity;

    @Override
    public final void onClick(DialogInterface anInterface, int code) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the flag is stored before the
        // list is rebuilt.
        SalonApp.instance.getSharedPreferences("salon_preferences", 0).edit().putBoolean(RecommendManager.getServicesNamesKey(), false).commit();
        RecommendationActivity recommendationActivity = this.activity;
        recommendationActivity.populateRecommendations();
    }

    public RecommendationOptOutListener(RecommendationActivity recommendationActivity) {
        this.activity = recommendationActivity;
    }
}
