/*
 * Maps a stock brand to its name field. The stateless INSTANCE can be shared by all callers.
 */
package functions;

import ru.dalvetix.model.stock.StockBrand;

/**
 * Gives a stock brand's name.
 */
public final class StockBrandNameFunction implements Transformer2<StockBrand, String> {
    public static final StockBrandNameFunction INSTANCE = new StockBrandNameFunction();

    @Override
    public String transform(StockBrand brand) {
        return brand.name;
    }
}
