/*
 * Helper that an activity or a fragment hands its shared chores to: view lookup, logged click
 * listeners, Rx subscriptions, event-bus registration, saved-state restore and analytics events.
 * Subscriptions are always created through the hosting activity, while removal uses the fragment's
 * own list when a fragment owns the delegate. onCreate2 registers with the event bus and
 * unregisterEventBus undoes it, so the two must be paired. The empty lifecycle and menu hooks do
 * nothing here and can be overridden.
 */
package app.ui5;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.appsflyer.AppsFlyerLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.SalonApp;
import app.click3.DebouncedClickListener;
import config.AppConfig;
import events.ScheduleEvent;
import app.state.StateRegistry;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;

public class ScreenDelegate {
    public BaseActivity2 activity;
    public BaseFragment fragment;
    public StateRegistry stateManager = new StateRegistry();

    /**
     * Gives the class a subscriber method, which EventBus needs for the register call in onCreate2
     * to succeed. Events arrive on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScheduleEvent scheduleEvent) {
    }

    public void createOptionsMenu(Menu menu) {
    }

    public void handleMenuItem(MenuItem menuItem) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume() {
    }

    public void onPause2() {
    }

    public void onStop2() {
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void onCreate2(Bundle bundle) {
        // Saved state is restored before the event-bus registration.
        this.stateManager.restoreAll(bundle);
        EventBus.getDefault().register(this);
    }

    public ScreenDelegate(BaseActivity2 baseActivity2) {
        this.activity = baseActivity2;
    }

    public ScreenDelegate(BaseFragment baseFragment) {
        this.fragment = baseFragment;
        // The activity is taken from the fragment at construction, so it is null if the fragment
        // is not attached yet.
        this.activity = (BaseActivity2) this.fragment.getActivity();
    }

    public final <T extends View> T findView(int id) {
        // The fragment's own views are searched first. Until its view exists, the lookup falls
        // back to the activity, and null comes back when neither is available.
        if (!(this.fragment == null || this.fragment.getView() == null)) {
            return this.fragment.getView().findViewById(id);
        }
        if (this.activity != null) {
            return this.activity.findViewById(id);
        }
        return null;
    }

    public final void setClickListener(View view, View.OnClickListener onClickListener) {
        // Clicks are logged under the fragment's screen name when a fragment owns this delegate,
        // otherwise under the activity itself.
        DebouncedClickListener.setLoggedClickListener(this.fragment != null ? this.fragment.getScreenName() : this.activity, view, onClickListener);
    }

    public final <T> Subscription subscribeTo(Observable<T> request, Observer<? super T> responseCallback) {
        return this.activity.subscribe(request, responseCallback);
    }

    public final <T> Subscription subscribeWith(Observable<T> request, Action1<? super T> action) {
        return this.activity.subscribeWithCallback(request, action);
    }

    public final void removeSubscription(Subscription subscription) {
        // ends the subscription, then drops it from the owner's list
        if (this.fragment != null) {
            subscription.unsubscribe();
            this.fragment.subscriptions.remove(subscription);
        } else {
            subscription.unsubscribe();
            this.activity.subscriptions.remove(subscription);
        }
    }

    public final void trackEvent(String eventName) {
        // Only event names mapped in the config are sent, translated to their AppsFlyer name.
        // Other names are dropped without notice.
        if (AppConfig.appsFlyerEvents.containsKey(eventName)) {
            AppsFlyerLib.getInstance().logEvent(SalonApp.instance, AppConfig.appsFlyerEvents.get(eventName), null);
        }
    }
}
