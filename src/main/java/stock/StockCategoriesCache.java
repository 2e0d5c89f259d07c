/*
 * DiskCache that stores lists of Stock under StockCategoriesRequestKey keys; its overrides give
 * the base class the Gson list type, the key class and the storage file name.
 */
package stock;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import app.cache.DiskCache;

import java.util.List;

import ru.dalvetix.model.stock.Stock;

public final class StockCategoriesCache extends DiskCache<StockCategoriesRequestKey, List<Stock>> {

    public StockCategoriesCache(Context context) {
        super(context);
    }

    @Override
    public TypeToken<List<Stock>> valueType() {
        return new StockCategoriesTypeToken();
    }

    @Override
    public Class<StockCategoriesRequestKey> keyClass() {
        return StockCategoriesRequestKey.class;
    }

    @Override
    public String fileName() {
        return "StockCategoriesRequestCache";
    }
}
