/*
 * Dialog click handler that stores false under the photos-count recommendation key in the
 * salon_preferences shared preferences, then rebuilds the activity's recommendations.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.SalonApp;
import app.recommend.RecommendManager;
import ru.dalvetix.screens.profile.RecommendationActivity;

public final class RecommendationOptOutAltListener implements DialogInterface.OnClickListener {
    public final RecommendationActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the flag is stored before
        // populateRecommendations runs.
        SalonApp.instance.getSharedPreferences("salon_preferences", 0).edit().putBoolean(RecommendManager.getPhotosCountKey(), false).commit();
        RecommendationActivity recommendationActivity = this.activity;
        recommendationActivity.populateRecommendations();
    }

    public RecommendationOptOutAltListener(RecommendationActivity recommendationActivity) {
        this.activity = recommendationActivity;
    }
}
