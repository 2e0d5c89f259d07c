/*
 * Subclass that lets Gson recover MovementsItemResult as the cached value type at runtime.
 */
package stock;

import com.google.gson.reflect.TypeToken;

import ru.dalvetix.model.stock.MovementsItemResult;

class MovementsTypeToken extends TypeToken<MovementsItemResult> {

    public MovementsTypeToken() {
    }
}
