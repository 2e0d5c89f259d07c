package app.rx;

import rx.functions.Func1;

import ru.dalvetix.model.stock.StocksReports;
import utils.AppUtils;

/**
 * Functions CustomerApi hands to its requests.
 */
public final class SharedLambdas {

    /** The stock report reaches its subscriber as the server sent it. */
    public static final Func1<StocksReports, StocksReports> stockReportMapper = new Func1<StocksReports, StocksReports>() {
        @Override
        public StocksReports call(StocksReports reports) {
            return reports;
        }
    };

    /** Run when a request fails: the request's progress is over. */
    public static final AppUtils.Task errorNotice = new AppUtils.Task() {
        @Override
        public void run() {
            AppUtils.hideProgress(false);
        }
    };

    private SharedLambdas() {
    }
}
