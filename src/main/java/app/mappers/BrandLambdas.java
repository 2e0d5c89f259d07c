package app.mappers;

import java.util.List;

import rx.functions.Func1;

import ru.dalvetix.model.stock.StockBrand;

/**
 * Functions that turn the brand answers into what the stock screens read.
 */
public final class BrandLambdas {

    /** The brands list, as sent. */
    public static final Func1<List<StockBrand>, List<StockBrand>> brandsMapper = new Func1<List<StockBrand>, List<StockBrand>>() {
        @Override
        public List<StockBrand> call(List<StockBrand> brands) {
            return brands;
        }
    };

    private BrandLambdas() {
    }
}
