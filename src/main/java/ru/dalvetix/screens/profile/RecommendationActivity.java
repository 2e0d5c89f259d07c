/*
 * Lists the marketplace recommendations from RecommendManager as one inflated row per map key,
 * with that key's map value as the row text. Tapping a row's fix button returns the key to the
 * caller as an OK result and closes the screen. Two keys also get an ignore button, which asks for
 * confirmation in a dialog and, on yes, hands off to an opt-out listener; every other key hides
 * that button. The screen finishes when the map is empty.
 */
package ru.dalvetix.screens.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.NoOpClickListener;
import app.callbacks.RecommendationOptOutAltListener;
import app.callbacks.RecommendationOptOutListener;
import app.recommend.RecommendManager;

import ru.dalvetix.client.R;
import ru.dalvetix.model.MPRecommendations;
import ru.dalvetix.screens.BaseOfflineActivity;

public class RecommendationActivity extends BaseOfflineActivity {
  /**
   * Result extra that carries the key of the recommendation chosen with a fix button.
   */
  private static final String EXTRA_RECOMMENDATION_SELECTED = "RecommendationActivity.EXTRA_RECOMMENDATION_SELECTED";
  public LinearLayout recommendationsLayout;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_recommentations);
    this.ensureAppStarted();
    this.setupActionBar(getString(R.string.profile_catalogue_recommendations));

    this.recommendationsLayout = (LinearLayout) findView(R.id.layout);
    populateRecommendations();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return true;
  }

  public final void populateRecommendations() {
    // Clearing first keeps repeated calls from stacking duplicate rows.
    this.recommendationsLayout.removeAllViews();

    LayoutInflater inflater = LayoutInflater.from(this);
    MPRecommendations recommendationsItem = RecommendManager.getRecommendations();
    // With an empty map the screen closes, and the loop below adds no rows.
    if (recommendationsItem.marketplace_recommendations.isEmpty()) {
      finish();
    }

    // One listener is shared by all fix buttons; it reads the recommendation key from the tapped
    // view's tag.
    View.OnClickListener onFixClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RecommendationActivity activity = RecommendationActivity.this;
        String recommendation = (String)v.getTag();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RECOMMENDATION_SELECTED, recommendation);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
      }
    };
    // Rows appear in the map's key iteration order.
    for (String recommendation : recommendationsItem.marketplace_recommendations.keySet()) {
      ViewGroup view = (ViewGroup) inflater.inflate(R.layout.item_marketplace_recommendation, recommendationsLayout, false);
      // The text view's id comes from com.facebook.R, so the row layout has to contain a view with
      // that id.
      TextView text = (TextView) view.findViewById(com.facebook.R.id.text);
      View fixButton = view.findViewById(R.id.fix_button);
      View ignoreButton = view.findViewById(R.id.ignore_button);

      switch (recommendation) {
        // The two ignorable keys differ only in the dialog message and the yes listener:
        // RecommendationOptOutListener here, RecommendationOptOutAltListener for photos.
        case "standardize_service_name":
          ignoreButton.setVisibility(View.VISIBLE);
          ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              RecommendationActivity activity = RecommendationActivity.this;
              new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                      .setTitle(R.string.alert_dialog_title)
                      .setMessage(R.string.profile_catalogue_recommendations_service_refuse_text)
                      .setPositiveButton(R.string.alert_dialog_yes, new RecommendationOptOutListener(activity))
                      .setNegativeButton(R.string.alert_dialog_no, new NoOpClickListener())
                      .show();
            }
          });
          break;
        case "at_least_10_photo":
          ignoreButton.setVisibility(View.VISIBLE);
          ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              RecommendationActivity activity = RecommendationActivity.this;
              new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                      .setTitle(R.string.alert_dialog_title)
                      .setMessage(R.string.profile_catalogue_recommendations_photos_refuse_text)
                      .setPositiveButton(R.string.alert_dialog_yes, new RecommendationOptOutAltListener(activity))
                      .setNegativeButton(R.string.alert_dialog_no, new NoOpClickListener())
                      .show();
            }
          });
          break;
        default:
          // Every other key has its ignore button hidden explicitly.
          ignoreButton.setVisibility(View.GONE);
      }

      // The tag is how the shared fix listener learns which key this row stands for.
      fixButton.setTag(recommendation);
      fixButton.setOnClickListener(onFixClickListener);

      text.setText(recommendationsItem.marketplace_recommendations.get(recommendation));
      this.recommendationsLayout.addView(view);
    }
  }
}
