/*
 * Turns JSON objects into PaginationResult and back with a Jackson streaming parser and generator.
 * Only the "pagination" key is read, and its value goes to the Pagination mapper, which is looked
 * up once from LoganSquare and kept in a static field.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Reads and writes the pagination block; the mappers of paged lists hand their other fields here.
 */
public final class PaginationResult$$JsonObjectMapper extends JsonMapper<PaginationResult> {
  private static final JsonMapper<PaginationResult.Pagination> PAGINATION_MAPPER = LoganSquare.mapperFor(PaginationResult.Pagination.class);

  @Override
  public PaginationResult parse(JsonParser jsonParser) throws IOException {
    PaginationResult instance = new PaginationResult();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as null or an array, is skipped whole and yields null
    // rather than an empty result.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // After the key, step onto its value; skipChildren then passes over any nested value that
      // parseField did not read, so unknown keys are ignored.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PaginationResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("pagination".equals(fieldName)) {
      instance.pagination = PAGINATION_MAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(PaginationResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null pagination is left out entirely instead of being written as a JSON null.
    if (object.pagination != null) {
      jsonGenerator.writeFieldName("pagination");
      PAGINATION_MAPPER.serialize(object.pagination, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
