/*
 * Receives the deferred PaidFeaturesManager.checkAccess result for requireFeature and runs
 * onAllowed, or runs onDenied and then the tariff paywall.
 */
package app.paywall.control;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import functions.Action;

public final class FeatureGateCallback implements Action {
        public final Activity           activity;
        public final Runnable           onAllowed;
        public final Runnable           onDenied;
        public final FragmentManager    fragmentManager;
        public final String             featureId;

        public FeatureGateCallback(Activity activity, Runnable onAllowed, Runnable onDenied, FragmentManager fragmentManager, String featureId) {
            this.activity = activity;
            this.onAllowed = onAllowed;
            this.onDenied = onDenied;
            this.fragmentManager = fragmentManager;
            this.featureId = featureId;
        }

        @Override public final void call(Object o) {
            // The argument must be a non-null Boolean, because unboxing null throws.
            boolean allowed = (Boolean) o;
            // Without an activity neither callback runs and no paywall is shown.
            if(activity == null) return;
            if(allowed) {
                if(onAllowed != null) onAllowed.run();
            } else {
                if(onDenied != null) onDenied.run();
                // The paywall uses the FragmentManager captured when the check began.
                FeatureGate.gate.showTariffPaywall(activity, fragmentManager, featureId);
            }
        }
    }
