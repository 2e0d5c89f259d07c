package handlers;

import ru.dalvetix.model.stock.MovementsItemResult;
import rx.Observable;
import rx.functions.Func1;

/**
 * Steps of the stock movement requests.
 */
public final class ApiParams {
    /** A page of stock movements, handed on as sent. */
    public static final Func1<MovementsItemResult, Observable<MovementsItemResult>> MOVEMENTS_OPERATOR = Observable::just;

    private ApiParams() {
    }
}
