/*
 * Base activity that turns each lifecycle callback into an Action1 and passes it through dispatch
 * to every ScreenDelegate added with addAction, in insertion order. It also keeps a registry of
 * state properties that is restored in onCreate and saved in onSaveInstanceState. Rx work started
 * through subscribe or subscribeWithCallback runs on the io scheduler, delivers on the main thread
 * and is tracked so that onDestroy can unsubscribe it. onCreate registers with the connectivity
 * monitor and the EventBus, and onDestroy removes both registrations.
 */
package app.ui5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.appsflyer.AppsFlyerLib;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import actions.ActivityResultAction;
import actions.ContactMatcher;
import app.SalonApp;
import base.BaseActivity;
import app.click3.DebouncedClickListener;
import app.connectivity.ConnectivityListener;
import app.connectivity.ConnectivityMonitor;
import app.dialogs.ProgressSubscriber;
import app.dialogs.SalonRepository;
import events.ScheduleEvent;
import app.handlers2.ActionDispatcher;
import handlers.ScreenCallbacks;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.ObserverSubscriber;
import rx.schedulers.Schedulers;
import app.state.StateProperty;
import app.state.StateRegistry;
import config.AppConfig;
import utils.AppUtils;

public abstract class BaseActivity2 extends BaseActivity implements ConnectivityListener {
    public static final int DEFAULT_FLAG;
    /**
     * Receives every dispatched callback in the order added; a delegate added after onCreate never
     * gets its onCreate2 call.
     */
    public ArrayList<ScreenDelegate> actions = new ArrayList();
    /**
     * Properties registered through addHandler; restored before onReady runs and saved before
     * delegates save their own state.
     */
    public StateRegistry handlers = new StateRegistry();
    /**
     * Filled by track; onDestroy unsubscribes each entry but leaves the list itself in place.
     */
    public ArrayList<Subscription> subscriptions = new ArrayList();

    static {
        DEFAULT_FLAG = 0;
    }

    public abstract int getLayoutId();

    public void onReady() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScheduleEvent scheduleEvent) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set before state is restored and onReady runs, and delegates get onCreate2
        // (BundleCall type 0) only after onReady has finished.
        setContentView(getLayoutId());
        this.handlers.restoreAll(bundle);
        onReady();
        dispatch(new BundleCall(bundle, 0));
        // Both registrations are paired with removals in onDestroy.
        ConnectivityMonitor.instance.addListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Delegates hear of start after the platform call but of stop before it, so they run while
        // the activity is still started.
        dispatch(ActionDispatcher.NONNULL_CHECK_FIRST);
    }

    @Override
    public void onStop() {
        dispatch(ActionDispatcher.NONNULL_CHECK_SECOND);
        super.onStop();
    }

    @Override
    public void onPause() {
        // Pause is dispatched before the superclass call and resume after it, the same ordering as
        // start and stop.
        dispatch(ScreenCallbacks.transitionFinisher);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatch(ContactMatcher.ON_RESUME_ACTION);
    }

    /** Marks the screen as loading, as a request it starts is under way. */
    public final void showLoading() {
        AppUtils.setLoading(true);
    }

    public boolean isLoggedIn() {
        return SalonRepository.INSTANCE.hasSession();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Registered properties are written first, then BundleCall type 1 has each delegate's
        // stateManager save into the same bundle.
        this.handlers.saveAll(bundle);
        dispatch(new BundleCall(bundle, 1));
    }

    @Override
    public void onDestroy() {
        // Every tracked subscription is cancelled before the listener and EventBus registrations
        // are removed.
        Iterator it = this.subscriptions.iterator();
        while (it.hasNext()) {
            ((Subscription) it.next()).unsubscribe();
        }
        ConnectivityMonitor.instance.removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatch(new ActivityResultCall(requestCode, resultCode, data, 0));
    }

    public <T> Subscription subscribe(Observable<T> observable, Observer<? super T> responseCallback) {
        // Work runs on the io scheduler and results arrive on the main thread, so the observer may
        // touch views.
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // A Subscriber is passed through as is; any other Observer is first wrapped in an
        // ObserverSubscriber.
        Subscription subscribe = responseCallback instanceof Subscriber ? observable.subscribe((Subscriber) responseCallback) : observable.subscribe(new ObserverSubscriber(responseCallback));
        track(subscribe);
        return subscribe;
    }

    public final void track(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    public final void logAppsFlyerEvent(String eventName) {
        HashMap<String, String> map = AppConfig.appsFlyerEvents;
        // Only names present in AppConfig.appsFlyerEvents are sent, under their mapped value; if
        // the map holds "a" mapped to "b", logging "a" sends "b", and an unknown name sends
        // nothing.
        if (map.containsKey(eventName)) {
            AppsFlyerLib.getInstance().logEvent(SalonApp.instance, map.get(eventName), null);
        }
    }

    public <T> Subscription subscribeWithCallback(Observable<T> observable, Action1<? super T> action) {
        // Progress is shown before subscribing, so it appears before the first item or error can
        // arrive.
        ActivityCallback activityCallback = new ActivityCallback(this, action);
        activityCallback.showProgress();
        Subscription subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(activityCallback);
        track(subscription);
        return subscription;
    }

    /**
     * Applies the action to each delegate in addition order; with no delegates nothing happens,
     * and an exception from one delegate skips the rest.
     */
    public <C extends ScreenDelegate> void dispatch(Action1<C> action) {
        Iterator it = this.actions.iterator();
        while (it.hasNext()) {
            ((Action1) action).call(it.next());
        }
    }

    public void bindClick(int id, View.OnClickListener onClickListener) {
        DebouncedClickListener.setLoggedClickListener(this, findViewById(id), onClickListener);
    }

    @Override
    public void onConnectivityChanged(ConnectivityMonitor.NetworkState state) {
    }

    /**
     * ProgressSubscriber bound to an activity that hands each item to the given action, skipping
     * it when the action is null, and leaves error handling to the superclass.
     */
    public static final class ActivityCallback extends ProgressSubscriber {
        public final Action1 action;

        @Override
        public final void onNext(Object obj) {
            if (this.action != null) {
                this.action.call(obj);
            }
        }

        public ActivityCallback(Activity activity, Action1 action) {
            super(activity);
            this.action = action;
        }

        @Override
        public void onError(Throwable th) {
            super.onError(th);
        }
    }

    public final void clearSubscriptions() {
        AppUtils.removeIf(this.subscriptions, ContactMatcher.UNSUBSCRIBED_FILTER);
    }

    public final void addHandler(StateProperty stateProperty) {
        this.handlers.register(stateProperty);
    }

    public final void addAction(ScreenDelegate screenDelegate) {
        this.actions.add(screenDelegate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delegates see the menu before the platform default; the superclass return value is what
        // the caller gets.
        dispatch(new com.google.android.datatransport.runtime.scheduling.jobscheduling.MultiPurposeListener(menu, 7));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Delegates cannot mark the item handled, because their return values are not consulted
        // and the superclass result is returned.
        dispatch(new ActivityResultAction(menuItem, 16));
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every delegate receives the same request code and arrays through handlePermissionResult.
        dispatch(new PermissionResultCall(requestCode, permissions, grantResults));
    }
}
