package handlers;

import ru.dalvetix.model.stock.StockBalances;
import rx.Observable;
import rx.functions.Func1;

/**
 * Steps of the stock balance requests.
 */
public final class ContactMatcher {
    /** A page of stock balances, handed on as sent. */
    public static final Func1<StockBalances, Observable<StockBalances>> BALANCES_OPERATOR = Observable::just;

    private ContactMatcher() {
    }
}
