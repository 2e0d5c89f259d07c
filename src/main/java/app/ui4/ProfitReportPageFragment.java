/*
 * Shows the profit for one period, given in milliseconds by the arg_period_start and
 * arg_period_end arguments. onCreateView builds a period title whose form depends on the period's
 * length. onViewCreated loads the amount through the host ProfitReportActivity's tracker when
 * isOffline() is true, and through StatisticsLoader otherwise. Both paths hide the progress bar
 * and reveal the content when they finish, and write to views only while the fragment is added;
 * onDetach ends the StatisticsLoader subscription.
 */
package app.ui4;

import android.app.AlarmManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.CustomerApi;
import app.connectivity.NetworkAwareActivity;
import app.profitreport.ProfitReportKey;
import rx.Subscription;
import app.subscriptions.EmptySubscription;
import app.stats.NetRevenueStatistic;
import app.stats.StatisticsLoader;
import utils.AppUtils;
import ru.dalvetix.api.results.ReportProfitResult;
import ru.dalvetix.client.R;
import ru.dalvetix.screens.reports.ProfitReportActivity;

public class ProfitReportPageFragment extends NetworkAwareActivity {
    public long periodStart;
    public long periodEnd;

    public TextView dateView;
    public TextView incomeView;
    public ProgressBar progressBar;
    public View contentView;

    /**
     * Starts as an EmptySubscription, so onDetach can unsubscribe even when no statistics load was
     * started.
     */
    public Subscription subscription = new EmptySubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profit_report_page, container, false);

        incomeView = (TextView) rootView.findViewById(R.id.income);
        dateView = (TextView) rootView.findViewById(R.id.date);
        contentView = rootView.findViewById(com.facebook.R.id.content);

        progressBar = (ProgressBar) rootView.findViewById(com.facebook.R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        // getArguments() is dereferenced here, so this screen needs its arguments set.
        long start = getArguments().getLong("arg_period_start");
        long end = getArguments().getLong("arg_period_end");

        long delta = end - start;
        StringBuilder sb = new StringBuilder();
        // Examples: a 7-day period shows "start - end", a 30-day period the month name and year,
        // and a 365-day period the year alone; exactly 14 days still counts as a range, and
        // exactly 31 days as a month.
        if(delta > AlarmManager.INTERVAL_DAY * 31) { //больше 31 дня
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", androidx.lifecycle.AppLocale.instance.getLocale());
            Date date = new Date(start);
            sb.append(sdf.format(date));
        } else if(delta <= AlarmManager.INTERVAL_DAY*14 ) { //до 2недель
            sb.append(AppUtils.formatDate(new Date(getArguments().getLong("arg_period_start"))));
            sb.append(" - ");
            sb.append(AppUtils.formatDate(new Date(getArguments().getLong("arg_period_end"))));
        } else { // от 2-х недель до 31 дня
            // LLLL is the stand-alone full month name, in the app locale.
            SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy", androidx.lifecycle.AppLocale.instance.getLocale());
            Date date = new Date(start);
            sb.append(sdf.format(date));
        }
        dateView.setText(sb.toString());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every load starts with the bar visible and the content hidden; both callbacks reverse
        // this.
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }

        if(isOffline()) {
            // The tracker key combines the period bounds from onCreate with the current session
            // key; the cast needs the host to be a ProfitReportActivity.
            ProfitReportKey key = new ProfitReportKey(new Date(periodStart), new Date(periodEnd), CustomerApi.getInstance().getSessionKey());
            ProfitReportActivity hostActivity = (ProfitReportActivity)getActivity();
            hostActivity.tracker.get(key, new retrofit.Callback<ReportProfitResult>() {

                @Override
                public void success(ReportProfitResult reportProfitResult, Response response) {
                    // isAdded() drops results that arrive after the fragment has left its
                    // activity.
                    if(!isAdded()) return;

                    if(progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                    }
                    if(incomeView != null)
                        incomeView.setText(AppUtils.formatMoney(reportProfitResult.profit));
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the content is revealed, and the income text is left as it was.
                    if(!isAdded()) return;

                    if(progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // The subscription is kept so that onDetach can stop a load that has not finished.
            NetRevenueStatistic revStat = new NetRevenueStatistic(new Date(periodStart), new Date(periodEnd));
            subscription = StatisticsLoader.load(revStat).subscribe(result -> {
                if(!isAdded())
                    return;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                }
                if(incomeView != null)
                    incomeView.setText(AppUtils.formatMoney(result));
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // Missing keys default to 0; these fields, not the values read in onCreateView, feed
            // both loads.
            periodStart = getArguments().getLong("arg_period_start", 0);
            periodEnd = getArguments().getLong("arg_period_end", 0);
        }
    }

    @Override
    public void onDetach() {
        subscription.unsubscribe();
        super.onDetach();
    }
}
