/*
 * Converts MarketMaster objects to and from JSON with Jackson's streaming parser and generator for
 * LoganSquare. parse walks one JSON object and hands each key and its value to parseField, which
 * fills the matching field and ignores unknown keys. Nested avatar, photo, metro, slot and service
 * values go to the mappers held in the static fields. serialize writes the fields back, omitting
 * null references and always writing primitives.
 */
package ru.dalvetix.model.marketplace;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import ru.dalvetix.model.Metro;

public final class MarketMaster$$JsonObjectMapper extends JsonMapper<MarketMaster> {
  /**
   * These mappers are looked up once when the class loads and are shared by every parse and
   * serialize call for nested values.
   */
  private static final JsonMapper<MarketMaster.AvatarVersions> RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_AVATARVERSIONS__JSONOBJECTMAPPER = LoganSquare.mapperFor(MarketMaster.AvatarVersions.class);
  private static final JsonMapper<MarketMaster.MarketService> RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_MARKETSERVICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(MarketMaster.MarketService.class);
  private static final JsonMapper<MarketMaster.MarketSlot> RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_MARKETSLOT__JSONOBJECTMAPPER = LoganSquare.mapperFor(MarketMaster.MarketSlot.class);
  private static final JsonMapper<MarketMaster.PhotoVersions> RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_PHOTOVERSIONS__JSONOBJECTMAPPER = LoganSquare.mapperFor(MarketMaster.PhotoVersions.class);
  private static final JsonMapper<Metro> RU_SALON_MODEL_METRO__JSONOBJECTMAPPER = LoganSquare.mapperFor(Metro.class);

  @Override
  public MarketMaster parse(JsonParser jsonParser) throws IOException {
    MarketMaster instance = new MarketMaster();
    // A parser that has not been advanced yet has no current token, so it is moved onto the first
    // one. A parser that is already positioned, as when another mapper calls this one, is used
    // where it stands.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as JSON null or an array, is skipped whole and yields
    // null rather than an empty MarketMaster.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, steps onto its value and parses it. skipChildren then jumps past any
    // object or array that parseField did not consume, so an unknown nested key does not throw the
    // loop off; for scalars it does nothing.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MarketMaster instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("address".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null or a value that is not a scalar.
      instance.address = jsonParser.getValueAsString(null);
    } else if ("avatar_versions".equals(fieldName)) {
      instance.avatar_versions = RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_AVATARVERSIONS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("currency_name".equals(fieldName)) {
      instance.currency_name = jsonParser.getValueAsString(null);
    } else if ("distance_km".equals(fieldName)) {
      // The double is narrowed to float, so digits beyond float precision are lost. A value
      // Jackson cannot convert to a number reads as 0.
      instance.distance_km = (float) jsonParser.getValueAsDouble();
    } else if ("first_name".equals(fieldName)) {
      instance.first_name = jsonParser.getValueAsString(null);
    } else if ("free_slots".equals(fieldName)) {
      // Only a JSON array builds a list; any other value, including null, sets free_slots to null
      // and replaces the empty list the field starts with. Each array element goes to the slot
      // mapper, which returns null for elements that are not objects, so the list can hold nulls.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<MarketMaster.MarketSlot> collection = new ArrayList<MarketMaster.MarketSlot>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_MARKETSLOT__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.free_slots = collection;
      } else {
        instance.free_slots = null;
      }
    } else if ("has_actual_schedule".equals(fieldName)) {
      // getValueAsBoolean returns false for values it cannot read as a boolean.
      instance.has_actual_schedule = jsonParser.getValueAsBoolean();
    } else if ("has_vaccination_certificate".equals(fieldName)) {
      instance.has_vaccination_certificate = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("is_lifted".equals(fieldName)) {
      instance.is_lifted = jsonParser.getValueAsBoolean();
    } else if ("last_name".equals(fieldName)) {
      instance.last_name = jsonParser.getValueAsString(null);
    } else if ("lat_lon".equals(fieldName)) {
      instance.lat_lon = jsonParser.getValueAsString(null);
    } else if ("metro_station".equals(fieldName)) {
      instance.metro_station = RU_SALON_MODEL_METRO__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("moiprofi_nickname".equals(fieldName)) {
      instance.moiprofi_nickname = jsonParser.getValueAsString(null);
    } else if ("photo_versions".equals(fieldName)) {
      instance.photo_versions = RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_PHOTOVERSIONS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("reviews_average_rating".equals(fieldName)) {
      instance.reviews_average_rating = (float) jsonParser.getValueAsDouble();
    } else if ("reviews_count".equals(fieldName)) {
      instance.reviews_count = jsonParser.getValueAsInt();
    } else if ("services".equals(fieldName)) {
      // Same rule as free_slots: a value that is not an array leaves services null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<MarketMaster.MarketService> collection = new ArrayList<MarketMaster.MarketService>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_MARKETSERVICE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.services = collection;
      } else {
        instance.services = null;
      }
    }
  }

  @Override
  public void serialize(MarketMaster object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when the caller has already opened the enclosing object and wants
    // only the fields. Nested values here are always written with true, so each one becomes its
    // own object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.address != null) {
      jsonGenerator.writeStringField("address", object.address);
    }
    if (object.avatar_versions != null) {
      jsonGenerator.writeFieldName("avatar_versions");
      RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_AVATARVERSIONS__JSONOBJECTMAPPER.serialize(object.avatar_versions, jsonGenerator, true);
    }
    if (object.currency_name != null) {
      jsonGenerator.writeStringField("currency_name", object.currency_name);
    }
    // Primitive fields have no null state and are written every time, so a default 0 or false is
    // sent as a real value.
    jsonGenerator.writeNumberField("distance_km", object.distance_km);
    if (object.first_name != null) {
      jsonGenerator.writeStringField("first_name", object.first_name);
    }
    // Null elements are dropped, so an array written from a list that contains nulls is shorter
    // than the list.
    ArrayList<MarketMaster.MarketSlot> lslocalfree_slots = object.free_slots;
    if (lslocalfree_slots != null) {
      jsonGenerator.writeFieldName("free_slots");
      jsonGenerator.writeStartArray();
      for (MarketMaster.MarketSlot element : lslocalfree_slots) {
        if (element != null) {
          RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_MARKETSLOT__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeBooleanField("has_actual_schedule", object.has_actual_schedule);
    jsonGenerator.writeBooleanField("has_vaccination_certificate", object.has_vaccination_certificate);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("is_lifted", object.is_lifted);
    if (object.last_name != null) {
      jsonGenerator.writeStringField("last_name", object.last_name);
    }
    if (object.lat_lon != null) {
      jsonGenerator.writeStringField("lat_lon", object.lat_lon);
    }
    if (object.metro_station != null) {
      jsonGenerator.writeFieldName("metro_station");
      RU_SALON_MODEL_METRO__JSONOBJECTMAPPER.serialize(object.metro_station, jsonGenerator, true);
    }
    if (object.moiprofi_nickname != null) {
      jsonGenerator.writeStringField("moiprofi_nickname", object.moiprofi_nickname);
    }
    if (object.photo_versions != null) {
      jsonGenerator.writeFieldName("photo_versions");
      RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_PHOTOVERSIONS__JSONOBJECTMAPPER.serialize(object.photo_versions, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("reviews_average_rating", object.reviews_average_rating);
    jsonGenerator.writeNumberField("reviews_count", object.reviews_count);
    ArrayList<MarketMaster.MarketService> lslocalservices = object.services;
    if (lslocalservices != null) {
      jsonGenerator.writeFieldName("services");
      jsonGenerator.writeStartArray();
      for (MarketMaster.MarketService element : lslocalservices) {
        if (element != null) {
          RU_SALON_MODEL_MARKETPLACE_MARKETMASTER_MARKETSERVICE__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
