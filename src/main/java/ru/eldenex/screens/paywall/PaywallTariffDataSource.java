/*
 * Loads the paywall's tariff list, hands it to a caller's listener and keeps a JSON copy in shared
 * preferences. The constructor registers the object as a lifecycle observer and passes
 * TariffCache.fetchTariffs a TariffListenerWrapper around the listener. It then synchronously
 * delivers whatever list was cached earlier. When a request succeeds, TariffFetchCallback
 * overwrites the cached JSON and calls the listener again, so one listener can be invoked twice:
 * once with the stored list and once with the fresh one. The static destroyed flag, set on
 * ON_DESTROY, stops the wrapper from passing network results on.
 */
package ru.eldenex.screens.paywall;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import app.api.callbacks.PeriodCostsCallback;
import app.connectivity.ConnectivityMonitor;
import app.paywall.PageState;

import kotlin.jvm.functions.Function1;

import com.google.gson.reflect.TypeToken;

import app.kotlin.LambdaBase;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;

import s4.j_2;

public final class PaywallTariffDataSource implements LifecycleObserver {

    /**
     * Static, so one cache instance serves every data source.
     */
    public static final TariffCache cache = new TariffCache();
    /**
     * Shared by all instances and read by TariffListenerWrapper before each delivery; only
     * onDestroy writes it.
     */
    public static boolean destroyed = false;

    public PaywallTariffDataSource(Context context, LifecycleOwner lifecycleOwner, Function1<? super List<? extends PageState>, ?> listener) {
        lifecycleOwner.getLifecycle().addObserver(this);
        // Only the network path goes through the wrapper; the cached list below goes to the raw
        // listener and is not filtered by destroyed.
        cache.fetchTariffs(context, new TariffListenerWrapper(listener));

        // Null means nothing has been stored yet, and then the listener hears nothing until a
        // request succeeds.
        List<PageState> tariffs = cache.readCachedTariffs(context);
        if (tariffs != null) {
            listener.invoke(tariffs);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        destroyed = true;
    }

    /**
     * Sits between the network result and the caller's listener: it forwards the list only while
     * destroyed is false and returns j_2.a either way.
     */
    public static final class TariffListenerWrapper extends LambdaBase implements Function1 {
        public final Function1<List<? extends PageState>, j_2> callback;

        public TariffListenerWrapper(Function1<? super List<? extends PageState>, ?> listener) {
            super(1);
            this.callback = (Function1<List<? extends PageState>, j_2>) (Function1) listener;
        }

        @Override
        public final Object invoke(Object obj) {
            List<PageState> pageStates = (List<PageState>) obj;
            if (!PaywallTariffDataSource.destroyed) {
                callback.invoke(pageStates);
            }
            return j_2.a;
        }
    }

    /**
     * Type token that keeps the generic element type so Gson can rebuild a List of PageState when
     * reading; TariffListType does the same job when writing.
     */
    public static final class TariffCacheType extends TypeToken<List<? extends PageState>> {

    }

    public static final class TariffFetchCallback implements Callback {
        public final Context context;
        public final Function1<List<? extends PageState>, j_2> listener;

        @Override
        public final void failure(RetrofitError error) {

        }

        @Override
        public final void success(Object model, Response response) {
            List<PageState> tariffs = (List<PageState>) model;

            // The JSON goes under KEY_TARIFF_DATA in "salon_preferences", the same file and key
            // that readCachedTariffs reads. commit() writes synchronously, so a later read sees
            // the new list.
            SharedPreferences prefs = context.getSharedPreferences("salon_preferences", 0);
            prefs.edit()
                    .putString(TariffCache.KEY_TARIFF_DATA, GsonCustomFactory.getGson().toJson(tariffs, new TariffListType().getType()))
                    .commit();
            Function1<List<? extends PageState>, j_2> callback = listener;
            // The listener may be null, and then the list is only cached.
            if (callback != null) {
                callback.invoke(tariffs);
            }
        }

        public TariffFetchCallback(Context context, Function1<? super List<? extends PageState>, j_2> listener) {
            this.context = context;
            this.listener = (Function1<List<? extends PageState>, j_2>) (Function1) listener;
        }
    }

    public static final class TariffListType extends TypeToken<List<? extends PageState>> {

    }

    public static final class TariffCache {
        private static final String KEY_TARIFF_DATA = "PaywallTariffDataSource.KEY_TARIFF_DATA";

        public final void fetchTariffs(Context context, Function1<? super List<? extends PageState>, j_2> listener) {
            if (!ConnectivityMonitor.instance.isOnlineAvailable()) {
                CustomerApi customer = CustomerApi.getInstance();
                // The current CustomerApi session key is sent with the price request, and the
                // result reaches TariffFetchCallback through PeriodCostsCallback.
                ApiProvider.getApi().getPaidTariffPrices(customer.getSessionKey(), new PeriodCostsCallback(new TariffFetchCallback(context, listener)));
            }
        }

        /**
         * Returns null when the key has never been written; otherwise parses the stored JSON with
         * TariffCacheType.
         */
        public final List<PageState> readCachedTariffs(Context context) {
            SharedPreferences prefs = context.getSharedPreferences("salon_preferences", 0);
            if (prefs.contains(KEY_TARIFF_DATA)) {
                return (List<PageState>)GsonCustomFactory.getGson()
                       .fromJson(prefs.getString(KEY_TARIFF_DATA, ""), new TariffCacheType().getType());
            }
            return null;
        }

        public TariffCache() {
        }
    }
}
