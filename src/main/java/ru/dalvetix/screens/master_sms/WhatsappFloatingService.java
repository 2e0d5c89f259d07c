/*
 * Keeps a floating overlay bubble on screen with the value of
 * ReminderListFragment.countTodayReminders() while that value is positive, and stops the service
 * once it reaches zero. scheduleServiceStart sets an AlarmManager start five minutes ahead.
 * onCreate goes foreground on O and later, then checks the count, overlay permission, panel
 * setting and paid feature before letting the service stay. onStartCommand posts
 * showFloatingWidgetRunnable, which rebuilds the views through clearViews2 and handleStart2;
 * onEventMainThread refreshes the text, onConfigurationChanged moves the bubble and onTaskRemoved
 * sets a restart. windowManager, floatingLayout, removeLayout and screenSize are set by
 * handleStart2 and read by the other methods.
 */
package ru.dalvetix.screens.master_sms;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.PermissionChecker;

import com.google.firebase.crashlytics.FirebaseCrashlytics;


import app.reminder.BubbleTouchListener;
import app.reminder.SlideLeftTimer;
import app.reminder.SnapRightTimer;

import utils.AppUtils;

import app.features.PaidFeaturesManager;

import ru.dalvetix.client.R;
import ru.dalvetix.screens.MainActivity;

import app.listeners2.ClickDispatcher;
import app.SalonApp;
import app.conversations.ui.ReminderListFragment;
import logging.AppLogger;

public final class WhatsappFloatingService extends Service {

    public static final int ZERO = 0;

    /**
     * Carries no data; receiving it only makes onEventMainThread read the reminder count again.
     */
    public static final class UpdateEvent {
    }

    public static final class UnusedMarker {
    }

    public WindowManager windowManager;
    public RelativeLayout floatingLayout;
    public RelativeLayout removeLayout;
    public ImageView removeIcon;

    public int initialX;
    public int initialY;
    public int initialTouchX;
    public int initialTouchY;
    /**
     * Stays 0,0 until handleStart2 or onConfigurationChanged fills it from the default display;
     * snapToEdge compares positions against its width.
     */
    public Point screenSize = new Point();
    /**
     * Built with no Looper argument, so it runs posts on the thread that constructs the service;
     * both runnables go through it and onDestroy removes both.
     */
    public Handler handler = new Handler();
    public Runnable showFloatingWidgetRunnable;
    public Runnable clearViewsRunnable;

    public WhatsappFloatingService() {
        showFloatingWidgetRunnable = new Runnable() {
            @Override
            public final void run() {
                WhatsappFloatingService.this.log("showFloatingWidgetRunnable, run");
                int countTodayReminders = ReminderListFragment.countTodayReminders();
                // With a count of zero or less no bubble is built and the service stops itself.
                if (countTodayReminders > 0) {
                    // Drops a pending clear so it cannot remove the views about to be built.
                    WhatsappFloatingService.this.handler.removeCallbacks(clearViewsRunnable);

                    try {
                        // Clearing first leaves a single bubble even when repeated onStartCommand
                        // calls within the 200 ms delay queued several runs.
                        clearViews2();
                        handleStart2(WhatsappFloatingService.this);
                    } catch (Exception e) {
                        WhatsappFloatingService.this.log("showFloatingWidgetRunnable, exception: " + e.toString());
                        // handleStart2 may have added removeLayout before failing on
                        // floatingLayout; clearing here removes whatever reached the window
                        // manager.
                        clearViews2();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    stopSelf();
                }
            }
        };
        clearViewsRunnable = new Runnable() {
            @Override
            public final void run() {
                clearViews2();
            }
        };
    }

    public static void scheduleServiceStart(final Context application) {
        // On UPSIDE_DOWN_CAKE and later nothing is scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, no start is scheduled without overlay permission, since handleStart2
            // could not add its windows.
            if (!Settings.canDrawOverlays(application)) {
                return;
            }
        }

        Intent intent = new Intent(SalonApp.instance, WhatsappFloatingService.class);
        intent.setPackage(application.getPackageName());
        // Look up an already pending start first; only a newly created one gets scheduled
        boolean created = false;
        PendingIntent pintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists; a ONE_SHOT one is
            // cancelled once sent, so after the alarm fires the next call creates and schedules a
            // new one.
            pintent = PendingIntent.getForegroundService(SalonApp.instance, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
            if (pintent == null) {
                pintent = PendingIntent.getForegroundService(SalonApp.instance, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
                created = true;
            }
        } else {
            // Below O this lookup uses getService with request code 1 and the same intent as
            // onTaskRemoved, so a restart already pending from there counts as existing and no
            // second alarm is set.
            pintent = PendingIntent.getService(SalonApp.instance, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
            if (pintent == null) {
                pintent = PendingIntent.getService(SalonApp.instance, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
                created = true;
            }
        }

        if (created) {
            AlarmManager alarm = (AlarmManager) SalonApp.instance.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.checkSelfPermission(SalonApp.instance, Manifest.permission.SCHEDULE_EXACT_ALARM) == PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarm.canScheduleExactAlarms())) {
                // 1000 * 60 * 5 ms is 5 minutes. The exact alarm is used only when
                // SCHEDULE_EXACT_ALARM is granted and exact alarms are allowed; otherwise the
                // inexact alarm may fire later.
                alarm.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000 * 60 * 5, pintent);
            } else {
                alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000 * 60 * 5, pintent);
            }
        }
    }

    public final void log(String message) {
        AppLogger.instance.d("WhatsappFloatingService", message);
    }

    /**
     * Example with a 1080 px wide screen: x = 400 is at most 540, so SlideLeftTimer gets 1080 -
     * 400 = 680; x = 700 goes to SnapRightTimer with 700.
     */
    public final void snapToEdge(int x) {
        if (x <= this.screenSize.x / 2) {
            new SlideLeftTimer(this, this.screenSize.x - x).start();
        } else {
            new SnapRightTimer(this, x).start();
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        ViewGroup.LayoutParams layoutParams;
        WindowManager.LayoutParams windowParams;
        super.onConfigurationChanged(newConfig);

        if (this.floatingLayout == null) {
            return;
        }
        // The display size changes on rotation, so it is read again before the checks below.
        this.windowManager.getDefaultDisplay().getSize(this.screenSize);
        layoutParams = this.floatingLayout.getLayoutParams();
        if (layoutParams != null) {
            windowParams = (WindowManager.LayoutParams) layoutParams;
            if (newConfig.orientation == 2) {
                // Keeps the bubble's bottom at least dpToPx() above the screen bottom: with height
                // 1080, bubble 150 and dpToPx() 50, y = 950 gives 1150 > 1080, so y becomes 1080 -
                // (50 + 150) = 880.
                if ((windowParams.y + this.floatingLayout.getHeight()) + dpToPx() > this.screenSize.y) {
                    windowParams.y = this.screenSize.y - (dpToPx() + this.floatingLayout.getHeight());
                    this.windowManager.updateViewLayout(this.floatingLayout, windowParams);
                }
                int x = windowParams.x;
                if (x != 0 && x < this.screenSize.x) {
                    // Passing the full width, which for any positive width is above half of it,
                    // makes snapToEdge take its SnapRightTimer branch.
                    snapToEdge(this.screenSize.x);
                }
            } else if (newConfig.orientation == 1) {
                int x = windowParams.x;
                // Only an x past the new width triggers the move; any x within it is left as is.
                if (x > this.screenSize.x) {
                    snapToEdge(this.screenSize.x);
                }
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        log("onCreate() enter");

        o4.c.b().k(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to the builder below, or the notification
            // has no channel.
            NotificationChannel notificationChannel = new NotificationChannel("ru.dalvetix.call_widget_channel_silent", getString(R.string.app_name), 2);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);

            PendingIntent activity = PendingIntent.getActivity(this, 0, buildLaunchIntent(), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ru.dalvetix.call_widget_channel_silent");
            notificationBuilder.setSmallIcon(R.drawable.ic_logo);
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setContentText(getString(R.string.notification_whatsapp_reminder));
            notificationBuilder.setContentIntent(activity);

            // A service started through getForegroundService, as scheduleServiceStart does on O
            // and later, must call startForeground soon after it starts, so this comes before any
            // check that may stop the service.
            startForeground(1, notificationBuilder.build());
        }
        // All four conditions must hold for the service to keep running; the overlay check applies
        // only from O on.
        if (ReminderListFragment.countTodayReminders() != 0
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Settings.canDrawOverlays(this))
                && AppUtils.isPanelEnabled(this)
                && PaidFeaturesManager.isAllowed(this, "reminders_via_messengers")) {
            log("onCreate() exit");
            return;
        }
        log("onCreate, service stopped, panel disabled");
        stopSelf();
    }

    @Override
    public final void onDestroy() {
        log("onDestroy()");
        o4.c.b().n(this);
        // Both runnables are removed before the views are cleared, so neither runs on a destroyed
        // service or rebuilds views afterwards.
        handler.removeCallbacks(showFloatingWidgetRunnable);
        handler.removeCallbacks(clearViewsRunnable);
        clearViews2();
        super.onDestroy();
    }

    public void onEventMainThread(UpdateEvent event) {
        if (ReminderListFragment.countTodayReminders() == 0) {
            stopSelf();
            return;
        }
        // Before showFloatingWidgetRunnable has built the bubble, an event only serves for the
        // zero check above.
        if (this.floatingLayout != null) {
            TextView textView = (TextView) this.floatingLayout.findViewById(com.facebook.R.id.text);
            TextView subtextView = (TextView) this.floatingLayout.findViewById(R.id.subtext);
            subtextView.setVisibility(View.GONE);
            textView.setText(getString(R.string.whatsapp_notification_not_sent, Integer.valueOf(ReminderListFragment.countTodayReminders())));
        }
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        // Called when the app's task is removed; a restart is set only while reminders remain.
        if (ReminderListFragment.countTodayReminders() > 0) {
            log("Scheduling restart");
            Intent restartIntent = new Intent(SalonApp.instance, WhatsappFloatingService.class);
            restartIntent.setPackage(getPackageName());
            PendingIntent service = PendingIntent.getService(SalonApp.instance, 1, restartIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);

            ((AlarmManager) SalonApp.instance.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, service);
        } else {
            log("Scheduling restart, no scheduling, disabled");
        }
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        log("onStartCommand()");
        // Views from an earlier start are removed at once; the rebuild waits for the 200 ms post.
        clearViews2();
        handler.postDelayed(showFloatingWidgetRunnable, 200);
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again.
        return START_STICKY;
    }

    // Damped cosine: the amplitude decays exponentially with the step
    public static double dampedOscillation(WhatsappFloatingService service, long step, long amplitude) {
        double time = step;
        // Example: step 0 returns the full amplitude; step 20 gives exp(-1.1) ≈ 0.333 times
        // cos(1.6) ≈ -0.029, so an amplitude of 100 yields about -0.97.
        double decayed = Math.exp(-0.055 * time) * amplitude;
        return Math.cos(time * 0.08) * decayed;
    }

    public final void clearViews2() {
        log("clearViews()");
        // Removing a view that was never added to the window manager throws; the field is
        // cleared either way.
        if (floatingLayout != null) {
            try {
                windowManager.removeView(floatingLayout);
            } catch (IllegalArgumentException e) {
                log("clearViews(), floatingLayout not added");
            }
            // The fields are nulled even when removal failed, so a second call does nothing;
            // several paths call this method back to back.
            floatingLayout = null;
        }
        if (removeLayout != null) {
            try {
                windowManager.removeView(removeLayout);
            } catch (IllegalArgumentException e) {
                log("clearViews(), removeLayout not added");
            }
            removeLayout = null;
        }
    }

    public final int dpToPx() {
        // Rounds 25 times the display density up: density 2.0 gives 50, density 1.5 gives 37.5,
        // rounded up to 38.
        return (int) Math.ceil(25 * getApplicationContext().getResources().getDisplayMetrics().density);
    }

    public static void handleStart2(final WhatsappFloatingService service) {
        WindowManager.LayoutParams layoutParams;
        WindowManager.LayoutParams removeLayoutParams;

        service.log("handleStart() enter");

        // windowManager is set before either layout field, so clearViews2 never sees a layout
        // without a window manager.
        service.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater layoutInflater = (LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.removeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.view_call_floating_layout_remove, null);

        removeLayoutParams = new WindowManager.LayoutParams(-2, -2, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2038 : 2002, 8 | 512 | 262144, -3);
        removeLayoutParams.gravity = 51;
        // removeLayout is added to the window manager hidden; only its reference is kept here.
        service.removeLayout.setVisibility(View.GONE);
        service.removeIcon = (ImageView) service.removeLayout.findViewById(R.id.remove_icon);
        service.windowManager.addView(service.removeLayout, removeLayoutParams);

        service.floatingLayout = (RelativeLayout) layoutInflater.inflate(R.layout.view_watsapp_floating_layout, null);
        ImageView imageView = (ImageView) service.floatingLayout.findViewById(R.id.contact_icon);
        TextView textView = (TextView) service.floatingLayout.findViewById(com.facebook.R.id.text);
        TextView subtextView = (TextView) service.floatingLayout.findViewById(R.id.subtext);
        ImageView closeView = (ImageView) service.floatingLayout.findViewById(R.id.close);
        subtextView.setVisibility(View.GONE);

        closeView.setOnClickListener(new ClickDispatcher(service, 16));
        textView.setText(service.getString(R.string.whatsapp_notification_not_sent, ReminderListFragment.countTodayReminders()));

        // screenSize is filled here so the y position below and later snapToEdge calls see the
        // current display.
        service.windowManager.getDefaultDisplay().getSize(service.screenSize);

        layoutParams = new WindowManager.LayoutParams(-2, -2, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2038 : 2002, 8 | 512 | 262144, -3);
        layoutParams.gravity = 51;
        layoutParams.x = 0;
        // y is half the display height minus AppUtils.toPx(96.0f, service); for a 2000 px tall
        // display and a toPx result of 192, y = 1000 - 192 = 808.
        layoutParams.y = service.screenSize.y / 2 - AppUtils.toPx(96.0f, service);
        service.windowManager.addView(service.floatingLayout, layoutParams);
        // The touch listener is attached only after the view is in the window manager.
        service.floatingLayout.setOnTouchListener(new BubbleTouchListener(service));
        service.log("handleStart() exit");
    }

    /**
     * Serves as the notification's content intent; FLAG_UPDATE_CURRENT in onCreate replaces the
     * extras of an existing PendingIntent with request code 0.
     */
    public final Intent buildLaunchIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        int defaultScreen = MainActivity.DEFAULT_SCREEN;
        intent.putExtra("notifications", "true");
        intent.putExtra("skip_contact_request", true);
        intent.setFlags(335544320);
        return intent;
    }
}
