package app.rx;

import java.util.List;

import rx.functions.Func1;

import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockItemResult;
import ru.dalvetix.model.stock.Stocks;

/**
 * Functions that turn the stock answers into what the stock screens read.
 */
public final class StockLambdas {

    /** The stocks list out of its wrapper. */
    public static final Func1<Stocks, List<Stock>> stocksMapper = new Func1<Stocks, List<Stock>>() {
        @Override
        public List<Stock> call(Stocks stocks) {
            return stocks.stocks;
        }
    };

    /** A page of stock items, as sent. */
    public static final Func1<StockItemResult, StockItemResult> itemsMapper = new Func1<StockItemResult, StockItemResult>() {
        @Override
        public StockItemResult call(StockItemResult result) {
            return result;
        }
    };

    /** A page of one brand's stock items, as sent. */
    public static final Func1<StockItemResult, StockItemResult> itemsByBrandMapper = itemsMapper;

    private StockLambdas() {
    }
}
