/*
 * Reads and writes the three paging counters of PaginationResult.Pagination with a Jackson
 * streaming parser and generator. PaginationResult's mapper hands its "pagination" value to parse,
 * and parse returns null for anything but an object.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PaginationResult$Pagination$$JsonObjectMapper extends JsonMapper<PaginationResult.Pagination> {
  @Override
  public PaginationResult.Pagination parse(JsonParser jsonParser) throws IOException {
    PaginationResult.Pagination instance = new PaginationResult.Pagination();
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
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PaginationResult.Pagination instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("current_page".equals(fieldName)) {
      // getValueAsInt turns a numeric string such as "3" into 3 and gives 0 for values it cannot
      // convert, and absent keys leave the int at 0. A block without counters therefore reads as 0
      // of 0 pages, which isLastPage treats as the last page.
      instance.current_page = jsonParser.getValueAsInt();
    } else if ("total_pages".equals(fieldName)) {
      instance.total_pages = jsonParser.getValueAsInt();
    } else if ("total_objects".equals(fieldName)) {
      instance.total_objects = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(PaginationResult.Pagination object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // All three counters are written every time, zeros included, because int fields have no absent
    // state.
    jsonGenerator.writeNumberField("current_page", object.current_page);
    jsonGenerator.writeNumberField("total_pages", object.total_pages);
    jsonGenerator.writeNumberField("total_objects", object.total_objects);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
