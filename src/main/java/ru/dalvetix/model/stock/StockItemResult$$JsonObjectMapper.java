/*
 * Converts StockItemResult to and from JSON with Jackson's streaming generator and parser, handing
 * the nested pagination object and each stock item to mappers looked up once from LoganSquare.
 * serialize writes only non-null fields, while parse walks the object's fields and passes each one
 * to parseField, which ignores unknown names.
 */
package ru.dalvetix.model.stock;

import keys.KeyBuilder;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import ru.dalvetix.api.results.PaginationResult;

public final class StockItemResult$$JsonObjectMapper extends JsonMapper<StockItemResult> {
  private static final JsonMapper<PaginationResult.Pagination> PAGINATION_MAPPER = LoganSquare.mapperFor(PaginationResult.Pagination.class);
  private static final JsonMapper<StockItem> STOCK_ITEM_MAPPER = LoganSquare.mapperFor(StockItem.class);

  @Override
  public void serialize(StockItemResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.pagination != null) {
      jsonGenerator.writeFieldName("pagination");
      PAGINATION_MAPPER.serialize(object.pagination, jsonGenerator, true);
    }

    ArrayList<StockItem> lstStock_items = object.stock_items;
    if (lstStock_items != null) {
      // Writes the field name, opens the array and returns an iterator over the list
      Iterator it = KeyBuilder.startArrayField(jsonGenerator, "stock_items", lstStock_items);
      while (it.hasNext()) {
        StockItem stock_items = (StockItem) it.next();
        // Null entries are dropped, so a list of three items with one null writes a two-element
        // array.
        if (stock_items != null) {
          STOCK_ITEM_MAPPER.serialize(stock_items, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public StockItemResult parse(JsonParser jsonParser) throws IOException {
    StockItemResult object = new StockItemResult();
    // A fresh parser has no current token yet, so it is moved to the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Any non-object value, such as a top-level array, is skipped whole and yields null rather
      // than an empty result.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips the value of a field parseField did not read; after the stock_items array the parser
      // already sits on END_ARRAY, so nothing is skipped.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(StockItemResult object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("pagination".equals(fieldName)) {
      object.pagination = PAGINATION_MAPPER.parse(jsonParser);
    } else if ("stock_items".equals(fieldName)) {
      ArrayList<StockItem> lstStock_items = null;
      // A non-array value such as JSON null leaves the field null rather than an empty list; each
      // element's parse result is added as returned, keeping one entry per array element.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        lstStock_items = new ArrayList<StockItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          StockItem stock_items = STOCK_ITEM_MAPPER.parse(jsonParser);
          lstStock_items.add(stock_items);
        }
      }
      object.stock_items = lstStock_items;
    }
  }
}
