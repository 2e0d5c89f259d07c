/*
 * Serves as a base screen that keeps the application's current-activity pointer, shows a small
 * banner while the connectivity monitor reports an offline state, and routes runtime permission
 * results to queued requests. The lifecycle drives it: onCreate builds the banner, onStart
 * registers for connectivity changes and attaches the banner if already offline, and onStop
 * unregisters and detaches it. onResume, onPause and onDestroy set or clear appState.activity.
 * Each request held in permissionRequests checks the request code of every result delivered to
 * onRequestPermissionsResult. The font scale is pinned to 1 before any resources are read.
 */
package ru.dalvetix.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.SalonApp;

import config.AppConfig;

import app.connectivity.ConnectivityListener;
import app.connectivity.ConnectivityMonitor;

import keys.KeyBuilder;

import logging.AppLog;

import app.paywall.control.FeatureGate;

import base.AppSetup;

import util.CustomTypefaceSpan;
import utils.AppUtils;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import ru.dalvetix.client.R;
import ru.dalvetix.model.GlobalData;
import androidx.core.content.ContextCompat;

public class BaseOfflineActivity extends FragmentActivity implements ConnectivityListener {
    public static final int INITIAL_STATE = 0;
    public SalonApp appState;
    /**
     * Every dialog used as a key here is dismissed in onDestroy; this class never reads the
     * listener values.
     */
    public HashMap<Dialog, DialogInterface.OnDismissListener> dialogDismissListeners = new HashMap<Dialog, DialogInterface.OnDismissListener>();
    /**
     * Created once in onCreate and reused for every attach and detach.
     */
    public OfflineBannerView offlineBanner;

    /**
     * A plain text view; both overrides only defer to the superclass.
     */
    public final class OfflineBannerView extends AppCompatTextView {
        public OfflineBannerView(Context context) {
            super(context);
        }

        @Override
        public final void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        public final void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Copies the base configuration and forces fontScale to 1.0, so the system font-size
        // setting does not enlarge text in these screens; the context built from this copy becomes
        // the activity's base.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.fontScale = 1.0f;
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    @Override
    public void onConnectivityChanged(ConnectivityMonitor.NetworkState networkStatus) {
        // Chooses by enum position: the first NetworkState constant hides the banner, the second
        // and third show it, and any later constant leaves it as it is.
        int ordinal = networkStatus.ordinal();
        if (ordinal == 0) {
            hideOfflineBanner();
        } else if (ordinal == 1 || ordinal == 2) {
            showOfflineBanner();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive before onResume, so the pointer is also set here for code that runs while
        // the result is handled.
        appState.activity = this;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be a SalonApp, or this cast throws.
        appState = (SalonApp) getApplicationContext();
        AppSetup.init();
        GlobalData globalData = GlobalData.getInstance();
        // Auto time counts as on only when both settings read exactly "1"; a missing value for
        // either one gives false.
        String autoTime = Settings.System.getString(getContentResolver(), "auto_time");
        String autoTimeZone = Settings.System.getString(getContentResolver(), "auto_time_zone");
        globalData.setAutoTimeEnabled(autoTime != null && autoTimeZone != null
                && autoTime.contentEquals("1") && autoTimeZone.contentEquals("1"));
        offlineBanner = new OfflineBannerView(this);
        // The message depends on whether offline mode is enabled; attachOfflineBanner reads that
        // flag again on each attach.
        offlineBanner.setText(getString(ConnectivityMonitor.instance.isOfflineModeEnabled() ? R.string.offline_status_message : R.string.offline_status_message_offline_disabled));
        offlineBanner.setGravity(Gravity.CENTER);
        // ARGB colours: a faint translucent black background and partly transparent grey text.
        offlineBanner.setBackgroundColor(0x20000000);
        offlineBanner.setTextColor(0xa0505050);

        if (getIntent().hasExtra("notification_id")) {
            AppConfig.Events.AppStartNotifications.log();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared pointer only when it still refers to this activity, so a screen that
        // has already taken over is left in place.
        if (!(appState.activity == null || !appState.activity.equals(this))) {
            appState.activity = null;
        }
        // Each dismiss is wrapped so that one failing dialog does not stop the rest or the call to
        // super.onDestroy.
        for (Dialog dialog : dialogDismissListeners.keySet()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Same guard as in onDestroy.
        if (!(appState.activity == null || !appState.activity.equals(this))) {
            appState.activity = null;
        }
        super.onPause();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume so the pointer names the screen now in the foreground;
        // requireNonNull then throws if the application instance has not been set.
        appState.activity = this;
        Objects.requireNonNull(SalonApp.instance);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is held only between onStart and onStop; the current state is checked once
        // here so a screen started while offline shows the banner at once.
        ConnectivityMonitor.instance.addListener(this);
        if (ConnectivityMonitor.instance.isOfflineState()) {
            attachOfflineBanner();
        }
    }

    @Override
    public void onStop() {
        // Unregisters first, then detaches the banner before the superclass stops the activity.
        ConnectivityMonitor.instance.removeListener(this);
        removeOfflineBanner();
        super.onStop();
    }

    public final void logAnalyticsEvent(String name, String itemName) {
        // Sends the event with a single item-name parameter.
        Bundle params = KeyBuilder.bundleOf(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        FirebaseAnalytics.getInstance(this).logEvent(name, params);
    }


    /**
     * Only requests in this list are offered results by onRequestPermissionsResult; a request
     * passed to runOrRequest but not added here gets no result from this class.
     */
    public ArrayList<PermissionRequest> permissionRequests = new ArrayList<PermissionRequest>();

    /**
     * Holds one or more permission names and the code used to ask for them, plus the action to run
     * when all are granted or the callback that receives the denied names.
     */
    public static final class PermissionRequest {
        public final int requestCode;
        public String[] permissions;
        public Runnable onGranted;
        public Action1<List<String>> callback;

        public PermissionRequest(String permission, Runnable onGranted, int requestCode) {
            this.permissions = new String[]{permission};
            this.onGranted = onGranted;
            this.requestCode = requestCode;
        }

        public PermissionRequest(String[] permissions, Runnable onGranted, int requestCode) {
            this.permissions = permissions;
            this.onGranted = onGranted;
            this.requestCode = requestCode;
        }

        /**
         * Every request built this way uses the same fixed request code, so a result for any one
         * of them reaches all of them in the list. onGranted is null, so only a denial has an
         * effect.
         */
        public PermissionRequest(String[] permissions, Action1<List<String>> callback) {
            this.permissions = permissions;
            this.onGranted = null;
            this.callback = callback;
            this.requestCode = 6954;
        }

        public final void runOrRequest(Activity activity) {
            // When everything is already granted, the action runs at once and no dialog is shown;
            // otherwise the outcome arrives later through onRequestPermissionsResult.
            if (hasPermissions(activity)) {
                if (onGranted != null) {
                    onGranted.run();
                }
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }

        public final void runOrRequest(Fragment activity) {
            if (hasPermissions(activity.getActivity())) {
                if (onGranted != null) {
                    onGranted.run();
                }
            } else {
                // Asking through the fragment sends the result to the fragment's own
                // onRequestPermissionsResult, not to this activity's loop.
                activity.requestPermissions(permissions, requestCode);
            }
        }

        public final boolean hasPermissions(Activity activity) {
            boolean allPermissionsGranted = true;
            for (String permission : permissions) {
                // &= keeps checking every name; an empty permissions array yields true.
                allPermissionsGranted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            return allPermissionsGranted;
        }

        public final boolean hasAllPermissions() {
            boolean allPermissionsGranted = true;
            for (String permission : permissions) {
                // Checks against the application instance, so it needs no activity.
                allPermissionsGranted &= ContextCompat.checkSelfPermission(SalonApp.instance, permission) == PackageManager.PERMISSION_GRANTED;
            }
            return allPermissionsGranted;
        }

        /**
         * Ignores results for other request codes. An empty grantResults array counts as not
         * granted.
         */
        public final void handlePermissionResult(int _requestCode, String[] permissions, int[] grantResults) {
            if (_requestCode == requestCode) {
                // One denied entry is enough to skip onGranted and hand the denied names to
                // callback instead.
                boolean allPermissionsGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    allPermissionsGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (allPermissionsGranted) {
                    if (onGranted != null) {
                        onGranted.run();
                    }
                } else if (callback != null) {
                    // Uses the names passed in with the result, which shadow the field; for names
                    // [A, B] with results [granted, denied], the callback receives [B].
                    ArrayList<String> denied = new ArrayList<String>();
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) denied.add(permissions[i]);
                    }
                    callback.call(denied);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every queued request sees each result; requests with a different request code ignore it.
        for (PermissionRequest request : permissionRequests) {
            request.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    public final void runWithPermission(String permission, Runnable permissionGrantedAction) {
        // Hands the check and the action to the feature gate, passing null as the last argument.
        FeatureGate.gate.checkActivityFeature(this, permission, permissionGrantedAction, null);
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Declared final so subclasses cannot change menu dispatch; it only delegates.
        return super.onMenuItemSelected(featureId, item);
    }

    public final <V extends View> V findView(int id) {
        // The result type is inferred from the caller, so no cast is written there; a wrong target
        // type fails with ClassCastException at the call site.
        return super.findViewById(id);
    }

    public void ensureAppStarted() {
        // Throws NullPointerException when the config instance has not been set.
        Objects.requireNonNull(AppConfig.instance);
    }

    public void showOfflineBanner() {
        this.attachOfflineBanner();
    }

    public void hideOfflineBanner() {
        this.removeOfflineBanner();
    }

    public boolean isOnline() {
        // isOnline and isOffline ask the monitor different questions, so their results need not be
        // opposites.
        return !ConnectivityMonitor.instance.isOfflineState();
    }

    /** The same test as NetworkAwareActivity.isOffline: false only while offline mode serves local data. */
    public boolean isOffline() {
        return !ConnectivityMonitor.instance.isOnlineAvailable();
    }

    public final void attachOfflineBanner() {
        try {
            // The text is refreshed even when the banner is already showing.
            offlineBanner.setText(getString(ConnectivityMonitor.instance.isOfflineModeEnabled() ? R.string.offline_status_message : R.string.offline_status_message_offline_disabled));
            // Adding a view that already has a parent throws, so a banner that is already attached
            // is left alone.
            if (!offlineBanner.isAttachedToWindow()) {
                View root = super.findViewById(android.R.id.content);
                // When the content root is a FrameLayout, the banner is laid over the content at
                // 180 by 50 dp in the bottom-right corner.
                if (root != null && root instanceof FrameLayout) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            AppUtils.dpToPx(180.0f, this),
                            AppUtils.dpToPx(50.0f, this),
                            Gravity.BOTTOM | Gravity.RIGHT);
                    ((FrameLayout) root).addView(offlineBanner, layoutParams);
                } else {
                    // Otherwise the banner goes into a window of its own; the window type is
                    // TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_OVERLAY on earlier
                    // versions.
                    WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            AppUtils.dpToPx(180.0f, this),
                            AppUtils.dpToPx(50.0f, this),
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            PixelFormat.TRANSLUCENT);
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

                    manager.addView(offlineBanner, params);
                }
            }
        } catch (Throwable t) {
            // Any failure is logged rather than thrown, so the lifecycle calls that attach the
            // banner keep going.
            AppLog.instance.error(t);
        }
    }

    public final void removeOfflineBanner() {
        try {
            if (offlineBanner.isAttachedToWindow()) {
                // Repeats the root test from attachOfflineBanner, so the view is removed from the
                // place it was added, provided the content root has not changed type in between.
                View root = super.findViewById(android.R.id.content);
                if (root != null && root instanceof FrameLayout) {
                    ((FrameLayout) root).removeView(offlineBanner);
                } else {
                    WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    manager.removeView(offlineBanner);
                }
            }
        } catch (Exception e) {
            // Failures are reported to Crashlytics and not rethrown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void setupActionBar(String title) {
        // Uses the framework action bar; when the theme provides none, the method does nothing.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // A transparent icon leaves the icon slot empty while the up arrow stays on.
        actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        SpannableString s = new SpannableString(title);
        // The custom typeface span covers the whole title, from 0 to its length.
        s.setSpan(new CustomTypefaceSpan(this), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

}
