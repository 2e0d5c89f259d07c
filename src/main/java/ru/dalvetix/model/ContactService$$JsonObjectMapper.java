/*
 * Converts ContactService to and from JSON with Jackson streaming. parse walks one object and
 * passes each field to parseField, which maps the nine known names onto the service fields.
 * serialize writes them back and nests Discount objects through the shared Discount mapper.
 * Unknown names are ignored, and non-object input parses to null.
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public final class ContactService$$JsonObjectMapper extends JsonMapper<ContactService> {

  private static TypeConverter<BigDecimal> java_math_BigDecimal_type_converter;
  /**
   * Resolved once at class load and reused for every discount parsed or written.
   */
  private static final JsonMapper<Discount> RU_SALON_MODEL_DISCOUNT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Discount.class);

  private static final TypeConverter<BigDecimal> getjava_math_BigDecimal_type_converter() {
    if (java_math_BigDecimal_type_converter == null) {
        java_math_BigDecimal_type_converter = LoganSquare.typeConverterFor(BigDecimal.class);
    }
    return java_math_BigDecimal_type_converter;
  }

  @Override
  public ContactService parse(final JsonParser jsonParser) throws IOException {
    ContactService _object_ = new ContactService();
    // Advances a fresh parser onto its first token so the START_OBJECT test sees the opening
    // brace.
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
        // Steps over any nested object or array that parseField left unread, keeping the loop
        // aligned on field names.
        jsonParser.skipChildren();
    }
    return _object_;
  }

  @Override
  public void parseField(final ContactService instance, final String fieldName, final JsonParser jsonParser) throws IOException {
    if ("active_discounts".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Discount> _list_ = new ArrayList<Discount>();
        while(jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element goes through the Discount mapper. A JSON null element comes back as a
          // null entry, and a non-array value sets the whole list to null.
          _list_.add(RU_SALON_MODEL_DISCOUNT__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.active_discounts = _list_;
      } else {
        instance.active_discounts = null;
      }
      return;
    }
    if ("currency_name".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null or for an object or array value.
      instance.currency_name = jsonParser.getValueAsString(null);
      return;
    }
    if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
      return;
    }
    if ("duration".equals(fieldName)) {
      // The number is read as a double and narrowed to float, so very precise durations may lose
      // digits.
      instance.duration = (float)jsonParser.getValueAsDouble();
      return;
    }
    if ("group_id".equals(fieldName)) {
      // getValueAsInt falls back to 0 when the value can't be read as an int.
      instance.group_id = jsonParser.getValueAsInt();
      return;
    }
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
      return;
    }
    if ("master_kind_id".equals(fieldName)) {
      instance.master_kind_id = jsonParser.getValueAsInt();
      return;
    }
    if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
      return;
    }
    if ("price".equals(fieldName)) {
        // Parsing is handed to whatever converter LoganSquare has registered for BigDecimal.
        instance.price = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);
        return;
    }
  }

  @Override
  public void serialize(final ContactService object, final JsonGenerator jsonGenerator, final boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
        jsonGenerator.writeStartObject();
    }
    ArrayList<Discount> list_ = object.active_discounts;
    if (list_ != null) {
      Iterator<Object> instance_ = KeyBuilder.startArrayField(jsonGenerator, "active_discounts", list_);
      while (instance_.hasNext()) {
          Discount _item_ = (Discount) instance_.next();
          // Null discounts in the list are skipped when writing.
          if (_item_ != null) {
              RU_SALON_MODEL_DISCOUNT__JSONOBJECTMAPPER.serialize(_item_, jsonGenerator, true);
          }
      }
      jsonGenerator.writeEndArray();
    }
    String currency_name_ = object.currency_name;
    if (currency_name_ != null) {
      jsonGenerator.writeStringField("currency_name", currency_name_);
    }
    // Goes through getDescription rather than the field, so an empty description is left out of
    // the JSON just like a null one.
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    // The four numeric fields are always written, with 0 for unset values.
    jsonGenerator.writeNumberField("duration", object.duration);
    jsonGenerator.writeNumberField("group_id", object.group_id);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("master_kind_id", object.master_kind_id);
    String name_ = object.name;
    if (name_ != null) {
      jsonGenerator.writeStringField("name", name_);
    }
    // price is omitted when null.
    if (object.price != null) {
        LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.price, "price", true, jsonGenerator);
    }
    if (writeStartAndEnd) {
        jsonGenerator.writeEndObject();
    }
  }
}
