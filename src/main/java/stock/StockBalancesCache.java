/*
 * DiskCache that stores StockBalances values under BalanceRequestKey keys; its overrides give the
 * base class the Gson value type, the key class and the storage file name.
 */
package stock;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import app.cache.DiskCache;

import ru.dalvetix.model.stock.StockBalances;

public final class StockBalancesCache extends DiskCache<BalanceRequestKey, StockBalances> {

    public StockBalancesCache(Context context) {
        super(context);
    }

    @Override
    public TypeToken<StockBalances> valueType() {
        return new StockBalancesTypeToken();
    }

    @Override
    public Class<BalanceRequestKey> keyClass() {
        return BalanceRequestKey.class;
    }

    @Override
    public String fileName() {
        return "BalancePaginationRequestCache";
    }
}
