/*
 * Subclass that lets Gson recover StockBalances as the cached value type at runtime.
 */
package stock;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.model.stock.StockBalances;

class StockBalancesTypeToken extends TypeToken<StockBalances> {

    public StockBalancesTypeToken() {
    }
}
