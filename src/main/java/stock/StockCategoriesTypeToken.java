/*
 * Subclass that lets Gson recover the List of Stock type, element type included, at runtime.
 */
package stock;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import ru.dalvetix.model.stock.Stock;

class StockCategoriesTypeToken extends TypeToken<List<Stock>> {

    public StockCategoriesTypeToken() {
    }
}
