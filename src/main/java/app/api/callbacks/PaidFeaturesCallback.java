/*
 * Applies the paid feature list from the server. It caches the list in PaidFeaturesManager, writes
 * it as JSON to shared preferences and announces the change on the EventBus. It then switches off
 * each known feature the server marks as not allowed, and finally passes the features to the
 * caller. A failure is reported to the caller as success(null, null), so callers must treat a null
 * features object as a failed fetch.
 */
package app.api.callbacks;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.PaidFeatures;

import app.SalonApp;
import app.actions.SwitchOffAction;
import app.features.CallPanelFeature;
import app.features.GoogleCalendarSyncFeature;
import app.features.LoyaltyProgramFeature;
import app.features.OfflineModeFeature;
import app.features.OnlineOrderingFeature;
import app.features.PaidFeature;
import app.features.PaidFeaturesManager;
import app.features.PaidSwitchOffSubscriber;
import app.features.SmsEventCreationFeature;
import app.features.SmsRemind24HoursFeature;
import app.features.SmsRemind2HoursFeature;
import logging.AppLogger;
import strings.StringUtils;
import utils.AppUtils;

public final class PaidFeaturesCallback extends ApiCallback2 {
    private final Callback callback;

    public PaidFeaturesCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        PaidFeatures features = (PaidFeatures) o;
        AppUtils.setLoading(false);
        Context context = SalonApp.instance;
        // The preference value written below is serialized from this cache, so the cache must be
        // set first.
        PaidFeaturesManager.cachedFeatures = features;
        SharedPreferences preferences = context.getSharedPreferences("salon_preferences", 0);
        PaidFeatures current = PaidFeaturesManager.cachedFeatures;
        SharedPreferences.Editor editor = preferences.edit();
        if (current != null) {
            // The JSON is stored under the key from PaidFeaturesManager.getPreferenceKey() and
            // written synchronously with commit().
            editor.putString(PaidFeaturesManager.getPreferenceKey(),
                    GsonCustomFactory.getGson().toJson(PaidFeaturesManager.cachedFeatures)).commit();
        } else {
            editor.remove(PaidFeaturesManager.getPreferenceKey());
        }
        EventBus.getDefault().post(new PaidFeaturesManager.FeatureChangedEvent());

        SalonApp app = SalonApp.instance;
        // Exactly eight features are checked. A feature added to this list is checked on every
        // response, and one left out is never switched off by this method.
        ArrayList<PaidFeature> allFeatures = new ArrayList<>();
        allFeatures.add(new CallPanelFeature());
        allFeatures.add(new GoogleCalendarSyncFeature(app));
        allFeatures.add(new LoyaltyProgramFeature());
        allFeatures.add(new OfflineModeFeature());
        allFeatures.add(new OnlineOrderingFeature());
        allFeatures.add(new SmsEventCreationFeature());
        allFeatures.add(new SmsRemind24HoursFeature());
        allFeatures.add(new SmsRemind2HoursFeature());
        HashMap<String, PaidFeature> featuresByKey = new HashMap<>();
        ArrayList<String> keys = new ArrayList<>();
        // featuresByKey maps each key to its feature, and keys holds the same keys in list order
        // for the check below.
        for (PaidFeature feature : allFeatures) {
            featuresByKey.put(feature.getKey(), feature);
            keys.add(feature.getKey());
        }

        // switch off every feature that is no longer allowed
        ArrayList<PaidFeature> disallowed = new ArrayList<>();
        for (String key : keys) {
            // features.get(key) must return a PaidFeatures.Feature for every listed key. A feature
            // is switched off only when its allowed flag is false.
            if (!((PaidFeatures.Feature) features.get(key)).allowed) {
                disallowed.add(featuresByKey.get(key));
            }
        }
        for (PaidFeature feature : disallowed) {
            // Each switch-off runs in its own try block, so an exception while starting one is
            // logged with that feature's key and the remaining features are still processed.
            try {
                feature.readState().flatMap(new SwitchOffAction(feature, 12)).subscribe(new PaidSwitchOffSubscriber(feature));
            } catch (Exception e) {
                AppLogger.instance.debug("PaidSwitchOffManager",
                        StringUtils.builderOf("Disabling feature failed: ").append(feature.getKey()).toString());
                AppLogger.instance.logException(e);
            }
        }
        callback.success(features, response);
    }

    @Override
    public void failure(RetrofitError error) {
        // Loading is turned off here directly, and the base class failure handling is never
        // called.
        AppUtils.setLoading(false);
        callback.success(null, null);
    }
}
