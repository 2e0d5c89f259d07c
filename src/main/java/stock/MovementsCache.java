/*
 * DiskCache that stores MovementsItemResult values under MovementsRequestKey keys; its overrides
 * give the base class the Gson value type, the key class and the storage file name.
 */
package stock;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import app.cache.DiskCache;

import ru.dalvetix.model.stock.MovementsItemResult;

public final class MovementsCache extends DiskCache<MovementsRequestKey, MovementsItemResult> {

    public MovementsCache(Context context) {
        super(context);
    }

    @Override
    public TypeToken<MovementsItemResult> valueType() {
        // A fresh TypeToken subclass keeps the generic value type for Gson.
        return new MovementsTypeToken();
    }

    @Override
    public Class<MovementsRequestKey> keyClass() {
        return MovementsRequestKey.class;
    }

    @Override
    public String fileName() {
        return "MovementPaginationRequestCache";
    }
}
