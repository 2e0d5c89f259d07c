/*
 * Base activity for the app's screens. It records itself as SalonApp.instance.activity when
 * created and clears that field on destroy only if it still holds this activity. It pins the font
 * scale to 1 by wrapping the base context. runIfOnline gates a feature through ConnectivityMonitor
 * and PaidFeaturesManager before running the given block.
 */
package app.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.SalonApp;

import app.compat.CompatActivity;

import config.AppConfig;

import app.connectivity.ConnectivityMonitor;

import app.features.PaidFeaturesManager;

import app.kotlin.ViewUtils;

import app.paywall.control.FeatureGateCallback;

import utils.AppUtils;

import java.util.Objects;

import ru.dalvetix.client.R;

public class BaseActivity extends base.BaseActivity {

  public final boolean isOffline() {
    return !ConnectivityMonitor.instance.isOnlineAvailable();
  }

  /**
   * There are three outcomes. When offline, access is checked asynchronously and the block goes to
   * a FeatureGateCallback. When online and the feature is allowed, the block runs at once. When
   * online but not allowed, only a toast is shown.
   */
  public final void runIfOnline(String featureId, Runnable block) {
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    ViewUtils.checkNotNullValue(supportFragmentManager, "supportFragmentManager");
    if (!ConnectivityMonitor.instance.isOnlineAvailable()) {
      PaidFeaturesManager.checkAccess(BaseActivity.this, featureId,
          new FeatureGateCallback(BaseActivity.this, block, null, supportFragmentManager, featureId));
    } else if (ConnectivityMonitor.instance.isOnlineAvailable() && PaidFeaturesManager.isAllowed(BaseActivity.this, featureId)) {
      block.run();
    } else {
      AppUtils.showToast(BaseActivity.this, R.string.available_online_only);
    }
  }

  public final void ensureInitialized() {
    // Throws NullPointerException when AppConfig.instance is null.
    Objects.requireNonNull(AppConfig.instance);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate, so code run during the superclass's creation already sees this
    // activity as current.
    SalonApp.instance.activity = this;
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    // Another activity may have replaced the reference since this one was created; only this
    // activity's own entry is cleared, so the newer one is not lost.
    if (SalonApp.instance.activity == this) {
      SalonApp.instance.activity = null;
    }
    super.onDestroy();
  }

  /**
   * Фиксирует масштаб шрифта, не учитывая системную настройку.
   */
  @Override
  public final void attachBaseContext(Context newBase) {
    // The configuration is copied, so newBase's own configuration is left unchanged.
    Configuration cfg = new Configuration(newBase.getResources().getConfiguration());
    cfg.fontScale = 1;
    // The activity is attached to a context built from the copied configuration rather than to
    // newBase itself.
    super.attachBaseContext(newBase.createConfigurationContext(cfg));
  }
}
