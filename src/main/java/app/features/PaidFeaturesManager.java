/*
 * Answers whether a paid feature may be used, from a status map cached in a static field and
 * loaded once from SharedPreferences under a per-master key. isAllowed and checkAccess both read
 * that map through getFeatures. checkAccess may also ask the server through FeatureCheckCallback,
 * and reports its answer through the given Action1.
 */
package app.features;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractMap;

import app.api.callbacks.CustomerApi;
import app.connectivity.ConnectivityMonitor;
import rx.functions.Action1;
import utils.AppUtils;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.PaidFeatures;

public final class PaidFeaturesManager {

	public static PaidFeatures cachedFeatures;

	/** Определить, доступна ли функция с указанным идентификатором в текущий момент. */
	public static boolean isAllowed(final Context context, final String featureId) {
		final AbstractMap table = getFeatures(context);
		// Only an explicit allowed=false entry denies; no map, or no entry for featureId, counts
		// as allowed.
		return table == null || !table.containsKey(featureId) || ((PaidFeatures.Feature) table.get(featureId)).allowed;
	}

	public static void checkAccess(final Context context, final String featureId, final Action1<Boolean> actionOnResult) {
		final AbstractMap table = getFeatures(context);
		if (table == null || !table.containsKey(featureId) || ((PaidFeatures.Feature) table.get(featureId)).allowed) {
			actionOnResult.call(true);
			return;
		}

		// When not in the online state, the saved map decides, and a denial also shows an
		// available-online-only toast.
		if(!ConnectivityMonitor.instance.isOnlineState()) {
			if(isAllowed(context, featureId)) {
				actionOnResult.call(true);
			} else {
				actionOnResult.call(false);
				AppUtils.showToast(context, R.string.available_online_only);
			}

			return;
		}

		final Runnable allowed = () -> actionOnResult.call(true);
		final Runnable denied  = () -> actionOnResult.call(false);
		final FeatureCheckCallback       featureCheckCallback = new FeatureCheckCallback(featureId, allowed, denied, context);
		// The server is queried only when online is not available; otherwise the saved status
		// decides, as in the branch above.
		if (ConnectivityMonitor.instance.isOnlineAvailable()) {
			if (isAllowed(context, featureId)) {
				allowed.run();
			} else {
				denied.run();
				AppUtils.showToast(context, R.string.available_online_only);
			}
		} else {
			AppUtils.showProgress(false);
			CustomerApi.getInstance().getPaidStatus2(featureCheckCallback);
		}
	}

	public static final class FeatureChangedEvent {}

	/** Получить текущие данные о доступности платных функций из сохранённых. */
	public static PaidFeatures getFeatures(final Context context) {
		// Loaded only once: later calls return the same object even if the stored preference or
		// the current master changes.
		if (cachedFeatures == null) {
			final SharedPreferences sp = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
			// A missing preference yields an empty PaidFeatures, which isAllowed treats as
			// allowing every feature.
			cachedFeatures = sp.contains(getPreferenceKey())
					? GsonCustomFactory.getGson().fromJson(sp.getString(getPreferenceKey(), ""), PaidFeatures.class)
					: new PaidFeatures();
		}
		return cachedFeatures;
	}

	// ключ для сохранения кеша с доступностью функций индивидуальный для каждого мастера
	public static String getPreferenceKey() {
		final Master master = GlobalData.getInstance().getMaster();
		// For master id 42, the key is PaidFeaturesManager.KEY_PAID_FEATURES42; without a loaded
		// master, the bare prefix is used.
		return master != null
				? new StringBuilder("PaidFeaturesManager.KEY_PAID_FEATURES")
				.append(master.id)
				.toString()
				: "PaidFeaturesManager.KEY_PAID_FEATURES";
	}
}
