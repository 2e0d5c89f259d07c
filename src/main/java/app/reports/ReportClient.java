/*
 * Turns a ReportRequest into a stock report request, runs it on the IO scheduler and hands the
 * result or error to a Retrofit Callback on the main thread. Each subscription goes into requests,
 * so cancelAll unsubscribes every request still running and their results are dropped.
 */
package app.reports;

import java.util.Collections;
import java.util.List;

import app.api.ApiProvider;
import app.api.callbacks.CustomerApi;
import nh.BaseSubscriber;
import retrofit.Callback;
import retrofit.RetrofitError;
import ru.dalvetix.model.stock.StocksReports;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import utils.AppUtils;
import app.mainthread.MainThreadScheduler;

/**
 * Loads stock reports; the requests still running can be cancelled together.
 */
public final class ReportClient {
    /** The running requests. */
    public static final class Requests {
        private final CompositeSubscription running = new CompositeSubscription();

        public void add(rx.Subscription request) {
            running.add(request);
        }

        /**
         * CompositeSubscription.clear unsubscribes all held requests but, unlike unsubscribe,
         * leaves the composite usable, so later loads can still be added.
         */
        public void cancelAll() {
            running.clear();
        }
    }

    public final Requests requests = new Requests();

    public void loadStockReport(ReportRequest request, final Callback<StocksReports> callback) {
        // A salonId of 0 or below sends no salon filter; salonId 5 sends the list [5].
        List<Integer> salonIds = request.salonId > 0 ? Collections.singletonList(request.salonId) : null;
        // Missing dates and empty id lists are sent as null.
        requests.add(ApiProvider.getApi().getStockReport(CustomerApi.getInstance().getSessionKey(),
                        request.start != null ? AppUtils.formatDate(request.start) : null,
                        request.end != null ? AppUtils.formatDate(request.end) : null,
                        null, emptyToNull(request.stockIds), emptyToNull(request.brandIds), salonIds, null,
                        emptyToNull(request.categoryIds))
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new BaseSubscriber<StocksReports>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors that are not a RetrofitError are wrapped with unexpectedError, so
                        // the callback always receives a RetrofitError.
                        callback.failure(e instanceof RetrofitError ? (RetrofitError) e : RetrofitError.unexpectedError(null, e));
                    }

                    @Override
                    public void onNext(StocksReports report) {
                        // Rx gives no Response here, so null is passed.
                        callback.success(report, null);
                    }
                }));
    }

    /**
     * An empty list becomes null, so it is sent the same way as a missing list.
     */
    private static List<Integer> emptyToNull(List<Integer> ids) {
        return ids == null || ids.isEmpty() ? null : ids;
    }
}
