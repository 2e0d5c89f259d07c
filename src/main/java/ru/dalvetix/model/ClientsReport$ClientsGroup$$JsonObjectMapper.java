/*
 * Converts ClientsReport.ClientsGroup to and from JSON. parse walks the object's fields,
 * parseField fills the clients list through the shared ReportClient mapper and reads total, and
 * serialize writes both back. Unknown fields are skipped, and input that isn't an object yields
 * null.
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

public final class ClientsReport$ClientsGroup$$JsonObjectMapper extends JsonMapper<ClientsReport.ClientsGroup> {
  /**
   * Fetched once when the class loads and shared by the parsing and writing of every client
   * element.
   */
  private static final JsonMapper<ClientsReport.ReportClient> RU_SALON_MODEL_CLIENTSREPORT_REPORTCLIENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(ClientsReport.ReportClient.class);

  @Override
  public ClientsReport.ClientsGroup parse(final JsonParser jsonParser) throws IOException {
    ClientsReport.ClientsGroup _object_ = new ClientsReport.ClientsGroup();
    if (jsonParser.getCurrentToken() == null) {
        jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
        jsonParser.skipChildren();
        return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        final String jsonField_ = jsonParser.getCurrentName();
        jsonParser.nextToken();
        parseField(_object_, jsonField_, jsonParser);
        // Skips any nested value parseField did not consume, such as an unknown object field, so
        // the next token is again a field name or the closing brace.
        jsonParser.skipChildren();
    }
    return _object_;
  }

  @Override
  public void parseField(final ClientsReport.ClientsGroup instance, final String fieldName, final JsonParser jsonParser) throws IOException {
    if ("clients".equals(fieldName)) {
      ArrayList<ClientsReport.ReportClient> _params_;
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        _params_ = new ArrayList<ClientsReport.ReportClient>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null element is not an object, so the nested mapper returns null and a null
          // entry is kept; a non-array clients value sets the list to null.
          _params_.add(RU_SALON_MODEL_CLIENTSREPORT_REPORTCLIENT__JSONOBJECTMAPPER.parse(jsonParser));
        }
      } else {
        _params_ = null;
      }
      instance.clients = _params_;
      return;
    }
    if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
      return;
    }
  }

  @Override
  public void serialize(final ClientsReport.ClientsGroup object, final JsonGenerator jsonGenerator, final boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    List<ClientsReport.ReportClient> list_ = object.clients;
    if (list_ != null) {
      Iterator<Object> instance_ = KeyBuilder.startListField(jsonGenerator, "clients", list_);
      while (instance_.hasNext()) {
          ClientsReport.ReportClient _item_ = (ClientsReport.ReportClient) instance_.next();
          // Null clients are skipped here, so a list parsed from [{...},null] is written back with
          // one element.
          if (_item_ != null) {
              RU_SALON_MODEL_CLIENTSREPORT_REPORTCLIENT__JSONOBJECTMAPPER.serialize(_item_, jsonGenerator, true);
          }
      }
      jsonGenerator.writeEndArray();
    }
    // total is always written, as 0 when never set.
    jsonGenerator.writeNumberField("total", object.total);
    if (writeStartAndEnd) {
        jsonGenerator.writeEndObject();
    }
  }
}
