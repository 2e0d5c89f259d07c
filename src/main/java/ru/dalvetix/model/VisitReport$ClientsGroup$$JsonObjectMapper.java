/*
 * Reads and writes VisitReport.ClientsGroup as JSON for LoganSquare over Jackson's streaming
 * parser and generator. parse steps through the object's fields and hands each to parseField,
 * which fills clients through the shared ReportClient mapper and total as an int; serialize writes
 * the clients array, when present, and then total.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import keys.KeyBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VisitReport$ClientsGroup$$JsonObjectMapper extends JsonMapper<VisitReport.ClientsGroup> {
  private static final JsonMapper<VisitReport.ReportClient> REPORT_CLIENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(VisitReport.ReportClient.class);

  @Override
  public VisitReport.ClientsGroup parse(JsonParser jsonParser) throws IOException {
    VisitReport.ClientsGroup instance = new VisitReport.ClientsGroup();
    // A parser that has not been advanced yet has no current token, so step onto the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as JSON null or an array, is skipped whole and gives
    // null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the field name onto its value, the token parseField expects to start from.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested value that parseField left unread, such as an unknown field holding an
      // object, so the loop resumes at a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void serialize(VisitReport.ClientsGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<VisitReport.ReportClient> lslocalizedList = object.clients;
    if (lslocalizedList != null) {
      // writes the field name and opens the array, then hands back the elements to write
      Iterator iterator = KeyBuilder.writeArrayField(jsonGenerator, "clients", lslocalizedList);
      while (iterator.hasNext()) {
        VisitReport.ReportClient lslocalized = (VisitReport.ReportClient) iterator.next();
        // Null entries are dropped, so [a, null, b] is written as two objects.
        if (lslocalized != null) {
          REPORT_CLIENT__JSONOBJECTMAPPER.serialize(lslocalized, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public void parseField(VisitReport.ClientsGroup object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clients".equals(fieldName)) {
      ArrayList<VisitReport.ReportClient> lslocalizedList;
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        lslocalizedList = new ArrayList<VisitReport.ReportClient>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          lslocalizedList.add(REPORT_CLIENT__JSONOBJECTMAPPER.parse(jsonParser));
        }
      } else {
        // A non-array value such as JSON null sets clients to null, not to an empty list.
        lslocalizedList = null;
      }
      object.clients = lslocalizedList;
    } else if ("total".equals(fieldName)) {
      object.total = jsonParser.getValueAsInt();
    }
  }
}
