/*
 * Converts Service objects to and from JSON with Jackson's streaming parser and generator,
 * following LoganSquare's JsonMapper contract. parse walks one JSON object and passes each field
 * name and value to parseField, which fills the matching Service field and ignores names it does
 * not know. serialize writes the fields in a fixed order. Discount entries go through the shared
 * Discount mapper, and visibility and break initiator go through converter instances held in
 * static fields, which every call shares.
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

@SuppressWarnings("ALL")
public final class Service$$JsonObjectMapper extends JsonMapper<Service> {
  /**
   * Looked up once when the class loads, then reused for every element in parseField and
   * serialize.
   */
  private static final JsonMapper<Discount> RU_SALON_MODEL_DISCOUNT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Discount.class);
  public static final Service.VisibilityConverter RU_SALON_MODEL_SERVICE_VISIBILITYCONVERTER = new Service.VisibilityConverter();
  public static final Master.BreakInitiatorConverter RU_SALON_MODEL_MASTER_BREAKINITIATORCONVERTER = new Master.BreakInitiatorConverter();

  /**
   * Filled on the first call to getBigDecimalTypeConverter.
   */
  private static TypeConverter<BigDecimal> bigDecimalTypeConverter;

  @Override
  public Service parse(JsonParser jsonParser) throws IOException {
    // Fields missing from the JSON keep Service's initializers: visible, salon true, price zero,
    // break initiator none.
    Service instance = new Service();
    // On a top-level call the parser has not been advanced yet; a nested call already sits on
    // START_OBJECT.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as JSON null gives null, and skipChildren consumes it if it is an
    // array so the caller's position stays consistent.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a field name and steps to its value. skipChildren then skips an object
    // or array that parseField left unread (an unknown field), so the next token is the next field
    // name.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Service instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Any token other than START_ARRAY, JSON null included, sets the list to null instead of
    // keeping the default.
    if ("active_discounts".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Discount> collection0 = new ArrayList<Discount>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection0.add(RU_SALON_MODEL_DISCOUNT__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.active_discounts = collection0;
      } else {
        instance.active_discounts = null;
      }
    } else if ("currency_name".equals(fieldName)) {
      instance.currency_name = jsonParser.getValueAsString(null);
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    } else if ("duration".equals(fieldName)) {
      // getValueAsDouble yields 0 for null or non-numeric values, so a missing-but-null duration
      // becomes 0.
      instance.duration = (float) jsonParser.getValueAsDouble();
    } else if ("gallery_ids".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // JSON null elements stay as null entries, and non-numeric text becomes 0. For example,
          // [3,null,"x"] gives [3,null,0].
          collection1.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getValueAsInt()));
        }
        instance.gallery_ids = collection1;
      } else {
        instance.gallery_ids = null;
      }
    } else if ("group_id".equals(fieldName)) {
      // Ints and booleans read this way turn null or unconvertible values into 0 or false.
      instance.group_id = jsonParser.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("is_included_to_loyalty_program".equals(fieldName)) {
      instance.is_included_to_loyalty_program = jsonParser.getValueAsBoolean();
    } else if ("is_providing_at_customer_home".equals(fieldName)) {
      instance.is_providing_at_customer_home = jsonParser.getValueAsBoolean();
    } else if ("is_providing_at_master_home".equals(fieldName)) {
      instance.is_providing_at_master_home = jsonParser.getValueAsBoolean();
    } else if ("is_providing_at_salon".equals(fieldName)) {
      instance.is_providing_at_salon = jsonParser.getValueAsBoolean();
    } else if ("master_id".equals(fieldName)) {
      instance.master_id = jsonParser.getValueAsInt();
    } else if ("master_kind_id".equals(fieldName)) {
      instance.master_kind_id = jsonParser.getValueAsInt();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("price".equals(fieldName)) {
      instance.price = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);
    } else if ("timebreak_duration".equals(fieldName)) {
      // Unlike duration, a JSON null stays null here, so "no break duration" differs from 0; 1.5
      // gives 1.5f.
      instance.timebreak_duration = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : new Float(jsonParser.getValueAsDouble());
    } else if ("timebreak_initiator".equals(fieldName)) {
      instance.timebreak_initiator = RU_SALON_MODEL_MASTER_BREAKINITIATORCONVERTER.parse(jsonParser);
    } else if ("timebreak_required".equals(fieldName)) {
      instance.timebreak_required = jsonParser.getValueAsBoolean();
    } else if ("visibility_state".equals(fieldName)) {
      // VisibilityConverter.getFromString maps empty or unmatched text to Visibility.visible.
      instance.visibility_state = RU_SALON_MODEL_SERVICE_VISIBILITYCONVERTER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(Service object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    ArrayList<Discount> lslocalactive_discounts = object.active_discounts;
    // A null list leaves the key out entirely, while null strings below are written as explicit
    // nulls. On parse, an absent key also leaves active_discounts null.
    if (lslocalactive_discounts != null) {
      Iterator<Discount> iterator0 = KeyBuilder.startArray(jsonGenerator, "active_discounts", lslocalactive_discounts);
      while (iterator0.hasNext()) {
        Discount object0 = iterator0.next();
        // Null elements are dropped, so a list [a,null,b] serializes as two objects and parses
        // back as two.
        if (object0 != null) {
          RU_SALON_MODEL_DISCOUNT__JSONOBJECTMAPPER.serialize(object0, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.currency_name != null) {
      jsonGenerator.writeStringField("currency_name", object.currency_name);
    } else {
      jsonGenerator.writeFieldName("currency_name");
      jsonGenerator.writeNull();
    }

    // getDescription returns "" for a null or empty description, so this writes "description":""
    // and the null branch is not reached.
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    } else {
      jsonGenerator.writeFieldName("description");
      jsonGenerator.writeNull();
    }

    // A float is written; parse reads it back through double and casts to float.
    jsonGenerator.writeNumberField("duration", object.duration);
    ArrayList<Integer> lslocalgallery_ids = object.gallery_ids;
    if (lslocalgallery_ids != null) {
      Iterator<Integer> iterator1 = KeyBuilder.startArray(jsonGenerator, "gallery_ids", lslocalgallery_ids);
      while (iterator1.hasNext()) {
        Integer object1 = iterator1.next();
        if (object1 != null) {
          // Null ids are dropped, unlike in parsing, so [3,null] serializes as [3].
          jsonGenerator.writeNumber(object1);
        }
      }
      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("group_id", object.group_id);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("is_included_to_loyalty_program", object.is_included_to_loyalty_program);
    jsonGenerator.writeBooleanField("is_providing_at_customer_home", object.is_providing_at_customer_home);
    jsonGenerator.writeBooleanField("is_providing_at_master_home", object.is_providing_at_master_home);
    jsonGenerator.writeBooleanField("is_providing_at_salon", object.is_providing_at_salon);
    jsonGenerator.writeNumberField("master_id", object.master_id);
    jsonGenerator.writeNumberField("master_kind_id", object.master_kind_id);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    } else {
      jsonGenerator.writeFieldName("name");
      jsonGenerator.writeNull();
    }

    if (object.price != null) {
      // The true flag makes the converter write the "price" field name before the value.
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.price, "price", true, jsonGenerator);
    } else {
      jsonGenerator.writeFieldName("price");
      jsonGenerator.writeNull();
    }

    // A null break duration is written as an explicit null, which parse keeps as null.
    if (object.timebreak_duration != null) {
      jsonGenerator.writeNumberField("timebreak_duration", object.timebreak_duration);
    } else {
      jsonGenerator.writeFieldName("timebreak_duration");
      jsonGenerator.writeNull();
    }

    // Passing true makes the converter write the field name itself, so no writeFieldName precedes
    // it.
    RU_SALON_MODEL_MASTER_BREAKINITIATORCONVERTER.serialize(object.timebreak_initiator, "timebreak_initiator", true, jsonGenerator);
    jsonGenerator.writeBooleanField("timebreak_required", object.timebreak_required);
    RU_SALON_MODEL_SERVICE_VISIBILITYCONVERTER.serialize(object.visibility_state, "visibility_state", true, jsonGenerator);
    // Must pair with the writeStartObject above, which uses the same flag.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  /**
   * Returns the cached converter, asking LoganSquare for it only while the static field is still
   * null.
   */
  private static final TypeConverter<BigDecimal> getBigDecimalTypeConverter() {
    if (bigDecimalTypeConverter == null) {
      bigDecimalTypeConverter = LoganSquare.typeConverterFor(BigDecimal.class);
    }
    return bigDecimalTypeConverter;
  }
}
