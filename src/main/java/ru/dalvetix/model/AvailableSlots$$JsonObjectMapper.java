/*
 * Converts AvailableSlots to and from JSON with Jackson streaming. parse walks one object's fields
 * and hands each to parseField, which fills day, masterId and slots, while serialize writes the
 * same three names back. Unknown fields are ignored, and a value that is not an object parses to
 * null.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import keys.KeyBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class AvailableSlots$$JsonObjectMapper extends JsonMapper<AvailableSlots> {

  private static TypeConverter<Date> java_util_Date_type_converter;

  private static final TypeConverter<Date> getjava_util_Date_type_converter() {
    if (java_util_Date_type_converter == null) {
        java_util_Date_type_converter = LoganSquare.typeConverterFor(Date.class);
    }
    return java_util_Date_type_converter;
  }

  @Override
  public AvailableSlots parse(final JsonParser jsonParser) throws IOException {
    AvailableSlots _object_ = new AvailableSlots();
    // A fresh parser has no current token yet, so it is advanced once to reach the opening brace.
    if (jsonParser.getCurrentToken() == null) {
        jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
        jsonParser.skipChildren();
        return null;
    }
    // Each pass reads a field name, moves to its value and lets parseField consume it.
    // skipChildren then steps over any nested object or array that parseField left unread, so
    // unknown structured fields don't derail the loop.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        final String jsonField_ = jsonParser.getCurrentName();
        jsonParser.nextToken();
        parseField(_object_, jsonField_, jsonParser);
        jsonParser.skipChildren();
    }
    return _object_;
  }

  @Override
  public void parseField(final AvailableSlots instance, final String fieldName, final JsonParser jsonParser) throws IOException {
    if ("day".equals(fieldName)) {
        instance.day = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
        return;
    }
    if ("masterId".equals(fieldName)) {
        instance.masterId = jsonParser.getValueAsInt();
        return;
    }
    if ("slots".equals(fieldName)) {
        if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            ArrayList<Integer> _list_ = new ArrayList<Integer>();
            while(jsonParser.nextToken() != JsonToken.END_ARRAY) {
                // JSON nulls stay as null entries, so [3,null,5] becomes a three-element list; any
                // non-array value, including null, sets slots to null.
                _list_.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsInt());
            }
            instance.slots = _list_;
        } else {
            instance.slots = null;
        }
        return;
    }
  }

  @Override
  public void serialize(final AvailableSlots object, final JsonGenerator jsonGenerator, final boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    // day is omitted when null, while masterId is always written, as 0 if never set.
    if (object.day != null) {
        LoganSquare.typeConverterFor(Date.class).serialize(object.day, "day", true, jsonGenerator);
    }
    jsonGenerator.writeNumberField("masterId", object.masterId);
    ArrayList<Integer> list_ = object.slots;
    if (list_ != null) {
      Iterator<Object> instance_ = KeyBuilder.startArrayField(jsonGenerator, "slots", list_);
      while (instance_.hasNext()) {
          Integer _item_ = (Integer) instance_.next();
          // Null entries are dropped, so a parsed [3,null,5] is written back as [3,5].
          if (_item_ != null) {
              jsonGenerator.writeNumber(_item_);
          }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
        jsonGenerator.writeEndObject();
    }
  }
}
