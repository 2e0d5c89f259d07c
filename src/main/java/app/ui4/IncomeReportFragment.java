/*
 * Shows the income total and session count for one period passed in the arguments, with a progress
 * bar until a result or error arrives. When isOffline() returns true, both period ends are
 * normalized, and a key built from them, the API session key and the selected masters is loaded
 * through the hosting IncomeReportActivity's cache. Otherwise an EventCountStatistic for the raw
 * period is loaded with RxJava on the io scheduler and delivered on the main thread. That
 * subscription is kept so onDetach can cancel it.
 */
package app.ui4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.CustomerApi;
import app.connectivity.NetworkAwareActivity;
import app.report.IncomeReportKey;
import app.stats.EventCountStatistic;
import app.stats.StatisticsLoader;
import utils.AppUtils;
import employee2.EmployeeSelector;
import ru.dalvetix.api.results.ReportIncomesResult;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.reports.IncomeReportActivity;
import rx.schedulers.Schedulers;
import app.mainthread.MainThreadScheduler;

public class IncomeReportFragment extends NetworkAwareActivity {
    /**
     * Period bounds in epoch milliseconds; they stay 0 when the arguments or the keys are missing.
     */
    public long periodStart;
    public long periodEnd;
    public TextView incomeView;
    public TextView sessionsView;
    public ProgressBar progressBar;
    /**
     * Starts as an empty subscription so onDetach can call unsubscribe even when the cache path
     * was taken.
     */
    public rx.Subscription subscription = rx.subscriptions.Subscriptions.empty();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View     view        = inflater.inflate(R.layout.fragment_report_page, container, false);
        incomeView = (TextView) view.findViewById(R.id.income);
        sessionsView = (TextView) view.findViewById(R.id.count);
        progressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            periodStart = getArguments().getLong("arg_period_start", 0);
            periodEnd = getArguments().getLong("arg_period_end", 0);
        }
        if (progressBar != null) {
            // The progress bar is shown here as well as in onViewCreated; each result and error
            // path hides it again.
            progressBar.setVisibility(View.VISIBLE);
        }
        if (isOffline()) {
            Calendar startDay = Calendar.getInstance();
            startDay.setTimeInMillis(periodStart);
            // Both ends go through AppUtils.normalizeCalendar before building the key, so the
            // cache key uses normalized times, not the raw millis.
            Calendar start = AppUtils.normalizeCalendar(startDay);
            Calendar endDay = Calendar.getInstance();
            endDay.setTimeInMillis(periodEnd);
            Calendar end = AppUtils.normalizeCalendar(endDay);
            app.report.IncomeReportKey key = new IncomeReportKey(start.getTime(), end.getTime(),
                    CustomerApi.getInstance().getSessionKey(), EmployeeSelector.loadSelectedMasters(getContext(), false));
            ((IncomeReportActivity) getActivity()).cache.loadIncomeReport(key, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    ReportIncomesResult result = (ReportIncomesResult) o;
                    // The callback can arrive after the fragment is removed; views are left alone
                    // then.
                    if (!isAdded()){
                        return;
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (incomeView != null) {
                        // Income is formatted with formatIncome here but with formatTotal on the
                        // statistics path.
                        incomeView.setText(AppUtils.formatIncome(result.income));
                    }

                    if (sessionsView != null) {
                        sessionsView.setText(String.valueOf(result.sessions));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()){
                        return;
                    }
                    if (progressBar != null) {
                        // On failure only the progress bar is hidden; the text views keep what the
                        // layout shows.
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // subscribeOn(io) moves the loading off the main thread, while observeOn puts both
            // callbacks on the main thread, where views may be touched.
            subscription = StatisticsLoader.load(new EventCountStatistic(new Date(periodStart), new Date(periodEnd))).observeOn(MainThreadScheduler.get()).subscribeOn(Schedulers.io()).
                    subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    EventCountStatistic.Summary summary = (EventCountStatistic.Summary) o;
                    progressBar.setVisibility(View.GONE);
                    if (incomeView != null) {
                        incomeView.setText(AppUtils.formatTotal(summary.total));
                    }

                    if (sessionsView != null) {
                        sessionsView.setText(String.valueOf(summary.count));
                    }
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onDetach() {
        // Cancelling here stops the statistics callbacks after detach; the cache callback is not
        // cancelled and relies on its isAdded checks.
        subscription.unsubscribe();
        super.onDetach();
    }
}
