/*
 * Reads and writes the Stocks wrapper, whose only mapped field is the stocks list, with each
 * element handed to the shared Stock mapper. serialize leaves out a null list, and parse returns
 * null for any non-object input and ignores unrecognised field names.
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

public final class Stocks$$JsonObjectMapper extends JsonMapper<Stocks> {
  private static final JsonMapper<Stock> STOCK_MAPPER = LoganSquare.mapperFor(Stock.class);

  @Override
  public void serialize(Stocks object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false the caller has already opened the object, so only the stocks
    // field is written.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    ArrayList<Stock> lstStocks = object.stocks;
    if (lstStocks != null) {
      // Writes the field name, opens the array and returns an iterator over the list
      Iterator it = KeyBuilder.startArrayField(jsonGenerator, "stocks", lstStocks);
      while (it.hasNext()) {
        Stock stocks = (Stock) it.next();
        // Null elements are skipped, so the written array can be shorter than the list.
        if (stocks != null) {
          STOCK_MAPPER.serialize(stocks, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public Stocks parse(JsonParser jsonParser) throws IOException {
    Stocks object = new Stocks();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips the whole value of any field other than stocks; after the array is read the parser
      // is already on END_ARRAY, so nothing is skipped.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(Stocks object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("stocks".equals(fieldName)) {
      ArrayList<Stock> lstStocks = null;
      // A value that is not an array, e.g. "stocks": null, leaves stocks null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        lstStocks = new ArrayList<Stock>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Stock stocks = STOCK_MAPPER.parse(jsonParser);
          lstStocks.add(stocks);
        }
      }
      object.stocks = lstStocks;
    }
  }
}
