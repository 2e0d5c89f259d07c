/*
 * Base fragment that turns lifecycle callbacks into actions passed through dispatch to every
 * ScreenDelegate added with addAction, and restores and saves registered state properties. Rx work
 * started through subscribe or subscribeWithCallback runs on the io scheduler, delivers on the
 * main thread and is tracked until onDetach cancels it. The two onAttach overloads register with
 * the connectivity monitor and the EventBus, and onDetach undoes both; each ScheduleEvent posted
 * meanwhile reruns onViewReady. Subclasses supply the layout resource inflated in onCreateView and
 * the screen name used when logging clicks.
 */
package app.ui5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.appsflyer.AppsFlyerLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import actions.ActivityResultAction;
import app.SalonApp;
import app.click3.ResourceLoggingClickListener;
import app.connectivity.ConnectivityListener;
import app.connectivity.ConnectivityMonitor;
import app.dialogs.ProgressSubscriber;
import events.ScheduleEvent;
import app.handlers2.ActionDispatcher;
import handlers.ScreenCallbacks;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.functions.Action1;
import app.state.StateProperty;
import app.state.StateRegistry;
import config.AppConfig;
import utils.AppUtils;

public abstract class BaseFragment extends Fragment implements ConnectivityListener {
    public static final int DEFAULT_FLAG;
    /**
     * Delegates in the order added; dispatch calls each one per lifecycle event.
     */
    public ArrayList<ScreenDelegate> actions = new ArrayList();
    public StateRegistry handlers = new StateRegistry();
    /**
     * Filled through track by subscribe and subscribeWithCallback.
     */
    public ArrayList<Subscription> subscriptions = new ArrayList();

    public abstract int getLayoutId();

    public abstract int getLayoutRes();

    public abstract String getScreenName();

    public void onViewReady() {
    }

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Connectivity registration lives in this overload and EventBus registration in the
        // Context overload; onDetach removes both.
        ConnectivityMonitor.instance.addListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScheduleEvent scheduleEvent) {
        // Runs on the main thread for each ScheduleEvent posted while the fragment is registered,
        // so onViewReady may be called many times.
        onViewReady();
    }

    @Override
    public void onDetach() {
        ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.instance;
        connectivityMonitor.removeListener(this);
        // Subscriptions are cancelled on detach, not on view destruction, and the list is emptied.
        Iterator it = this.subscriptions.iterator();
        while (it.hasNext()) {
            ((Subscription) it.next()).unsubscribe();
        }
        this.subscriptions.clear();
        dispatch(ScreenCallbacks.transitionEnder);
        EventBus.getDefault().unregister(this);
        getScreenName();
        super.onDetach();
    }

    public final <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        // The caller's Subscriber gets results on the main thread, and the subscription is tracked
        // so that onDetach cancels it.
        track(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Subscriber) subscriber));
    }

    public final void track(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    public final void logAppsFlyerEvent(String eventName) {
        HashMap<String, String> map = AppConfig.appsFlyerEvents;
        if (map.containsKey(eventName)) {
            AppsFlyerLib.getInstance().logEvent(SalonApp.instance, map.get(eventName), null);
        }
    }

    public final <T> void subscribeWithCallback(Observable<T> observable, Action1<T> action) {
        // Progress is tied to the activity from getActivity() and shown before the subscription
        // starts; each item then goes to action.
        FragmentCallback fragmentCallback = new FragmentCallback(getActivity(), action);
        fragmentCallback.showProgress();
        track(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(fragmentCallback));
    }

    public final void clearSubscriptions() {
        AppUtils.removeIf(this.subscriptions, ActionDispatcher.RELEASE_HANDLER);
    }

    public boolean isLoggedIn() {
        return ConnectivityMonitor.instance.isOnlineState();
    }

    public BaseActivity2 getHostActivity() {
        // Casts the host to BaseActivity2; a host of any other type throws ClassCastException.
        return (BaseActivity2) super.getActivity();
    }

    public <T extends View> T findView(int id) {
        // Searches the fragment's root view; when getView() is null, for example when
        // getLayoutRes() is 0 or below, this throws NullPointerException.
        return getView().findViewById(id);
    }

    public void bindClick(int id, View.OnClickListener onClickListener) {
        // Click logs carry the fragment's own getScreenName().
        getView().findViewById(id).setOnClickListener(new ResourceLoggingClickListener(onClickListener, getScreenName()));
    }

    public void bindClickWithName(View view, View.OnClickListener onClickListener) {
        // Same logging wrapper as bindClick, for a view the caller already holds.
        view.setOnClickListener(new ResourceLoggingClickListener(onClickListener, getScreenName()));
    }

    @Override
    public void onConnectivityChanged(ConnectivityMonitor.NetworkState state) {
    }

    /**
     * Same as the activity's callback: each item goes to action when it is non-null, and errors
     * are left to ProgressSubscriber.
     */
    public static final class FragmentCallback extends ProgressSubscriber {
        public final Action1 action;

        @Override
        public final void onNext(Object obj) {
            if (this.action != null) {
                this.action.call(obj);
            }
        }

        public FragmentCallback(Activity activity, Action1 action) {
            super(activity);
            this.action = action;
        }

        @Override
        public void onError(Throwable th) {
            super.onError(th);
        }
    }

    public final void addAction(ScreenDelegate screenDelegate) {
        this.actions.add(screenDelegate);
    }

    public void dispatch(Action1<ScreenDelegate> action) {
        Iterator it = this.actions.iterator();
        while (it.hasNext()) {
            // Delegates are called in addition order; an exception from one stops the rest.
            action.call((ScreenDelegate) it.next());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister call in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // State is restored on every view creation, before inflation; on a first creation the
        // bundle passed through is null.
        this.handlers.restoreAll(bundle);
        // A layout resource of 0 or below inflates nothing and leaves the fragment without a view;
        // getLayoutId is not consulted here.
        if (getLayoutRes() > 0) {
            return layoutInflater.inflate(getLayoutRes(), viewGroup, false);
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Delegates get onCreate2 through BundleCall's default branch, type 2, once the view
        // exists.
        dispatch(new BundleCall(bundle, 2));
        getScreenName();
    }

    public final void addHandler(StateProperty stateProperty) {
        this.handlers.register(stateProperty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is dispatched after the superclass call, while pause and stop below are
        // dispatched before it.
        dispatch(ActionDispatcher.NONNULL_CHECK_FIRST);
    }

    @Override
    public void onPause() {
        dispatch(ActionDispatcher.ACTION_SLOT_7);
        super.onPause();
    }

    @Override
    public void onStop() {
        dispatch(ActionDispatcher.ACTION_SLOT_6);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the low 16 bits of the request code are kept, so 65541 (0x10005) arrives as 5;
        // delegates then get the same handleActivityResult call as from the activity.
        dispatch(new ActivityResultCall(requestCode & 65535, resultCode, data, 1));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStart is final, so subclasses cannot hook it; delegates hear of it after the
        // superclass call.
        dispatch(ScreenCallbacks.nonNullTransitionFinisher);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Registered properties are saved first, then delegates are given the same bundle through
        // an ActivityResultAction.
        this.handlers.saveAll(bundle);
        dispatch(new ActivityResultAction(bundle, 17));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach delegates through SlotToggleCall kind 0, which calls
        // handlePermissionResult like the activity's PermissionResultCall.
        dispatch(new SlotToggleCall(requestCode, permissions, grantResults));
    }
}
