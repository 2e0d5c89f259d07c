/*
 * Decides whether a paid feature may run and, when it may not, sends the user to a trial screen, a
 * paywall or the paid feature dialog. The activity and fragment entry points each pick a
 * FragmentManager and funnel into requireFeature, which branches on ConnectivityMonitor. One
 * branch defers the decision to PaidFeaturesManager.checkAccess with a FeatureGateCallback; the
 * other decides at once with PaidFeaturesManager.isAllowed. A denied deferred check returns
 * through FeatureGateCallback into showTariffPaywall on the shared gate instance.
 */
package app.paywall.control;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.connectivity.ConnectivityMonitor;
import app.employer.EmployerFeatureCallback;
import app.features.PaidFeatureDialog;
import app.features.PaidFeaturesManager;
import app.payment2.CardAddHelper;
import app.paywall.PaywallActivity;
import app.paywall3.CurrencyFragmentHolder;
import utils.AppUtils;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class FeatureGate {

    public static final class FeatureGateImpl {

        public final void checkActivityFeature(
                @NonNull FragmentActivity activity,
                @NonNull String featureId,
                @Nullable Runnable onAllowed,
                @Nullable Runnable onDenied) {
            // Activity checks use the support FragmentManager, so any paid feature dialog is
            // attached to the activity itself.
            FragmentManager fm = activity.getSupportFragmentManager();
            requireFeature(activity, fm, featureId, onAllowed, onDenied);
        }

        public final void checkFragmentFeature(
                @NonNull Fragment fragment,
                @NonNull String featureId,
                @Nullable Runnable onAllowed,
                @Nullable Runnable onDenied) {
            // A detached fragment, or one whose state is already saved, gets no check and neither
            // callback runs, since a dialog cannot be committed on its child FragmentManager after
            // onSaveInstanceState.
            if(fragment.getActivity() == null || !fragment.isAdded() || fragment.isStateSaved()) return;
            FragmentManager fm = fragment.getChildFragmentManager();
            requireFeature(fragment.getActivity(), fm, featureId, onAllowed, onDenied);
        }

        public final void checkContactGroups(@NonNull Fragment fragment, @Nullable Runnable onAllowed) {
            // No onDenied is passed, so a denial only shows the paywall or the toast.
            checkFragmentFeature(fragment, "contact_groups", onAllowed, null);
        }

        public final void requireFeature(
                @Nullable Activity activity,
                @Nullable FragmentManager fragmentManager,
                @NonNull String featureId,
                @Nullable Runnable onAllowed,
                @Nullable Runnable onDenied) {
            // When isOnlineAvailable() is false the answer arrives later through
            // FeatureGateCallback; when it is true the check is synchronous.
            if(!ConnectivityMonitor.instance.isOnlineAvailable()) {
                PaidFeaturesManager.checkAccess(
                        activity, featureId, new FeatureGateCallback(activity, onAllowed, onDenied, fragmentManager, featureId));
            } else if(ConnectivityMonitor.instance.isOnlineAvailable() && PaidFeaturesManager.isAllowed(activity, featureId)) {
                if(onAllowed != null) onAllowed.run();
            } else {
                // onDenied runs before the available_online_only toast, and no paywall opens on
                // this path.
                if(onDenied != null) onDenied.run();
                AppUtils.showToast(activity, R.string.available_online_only);
            }
        }

        // A basic tariff with trial settings opens a trial screen; otherwise the paid feature dialog is shown.
        public final void showTariffPaywall(@NonNull Activity activity, @NonNull FragmentManager fragmentManager, @NonNull String featureId) {
            Master.Tariff tariff = GlobalData.getInstance().getMaster().getTariff();
            boolean trial = GlobalData.getInstance().getMaster().masterSettings != null
                    && GlobalData.getInstance().getMaster().masterSettings.is_trial;
            if(tariff == Master.Tariff.basic && trial) {
                // A missing master counts as able to trial. Example: a basic tariff with is_trial
                // true and is_can_trial_enable false opens PaywallActivity; with
                // is_can_trial_enable true it opens CurrencyFragmentHolder.
                boolean canTrial =
                        GlobalData.getInstance().getMaster() == null || GlobalData.getInstance().getMaster().is_can_trial_enable;
                if(canTrial) {
                    CurrencyFragmentHolder.Companion companion =
                            CurrencyFragmentHolder.Companion;
                    o4.c.b().l(
                                    CardAddHelper.AuthorizationFlag.class);
                    activity.startActivity(new Intent(activity, CurrencyFragmentHolder.class));
                } else {
                    PaywallActivity.CompanionObject companion = PaywallActivity.Companion;
                    activity.startActivity(new Intent(activity, PaywallActivity.class));
                }
            } else {
                // Any tariff other than basic, or basic without trial settings, shows
                // PaidFeatureDialog for featureId on the given FragmentManager.
                PaidFeatureDialog.show(fragmentManager, featureId, true);
            }
        }
    }

    /**
     * Single shared instance used by the static helpers and by FeatureGateCallback.
     */
    public static final FeatureGateImpl gate = new FeatureGateImpl();

    public static void checkFeature(
            @NonNull FragmentActivity activity,
            @NonNull String featureId,
            @Nullable Runnable onAllowed,
            @Nullable Runnable onDenied) {
        gate.checkActivityFeature(activity, featureId, onAllowed, onDenied);
    }

    public static void checkEmployerAccess(
            @NonNull Fragment fragment,
            @Nullable Runnable onAllowed) {
        // There is no connectivity branch here: access is always resolved asynchronously and the
        // result goes to EmployerFeatureCallback together with onAllowed.
        PaidFeaturesManager.checkAccess(
                fragment.getActivity(), "can_be_employer", new EmployerFeatureCallback(fragment, onAllowed));
    }
}
