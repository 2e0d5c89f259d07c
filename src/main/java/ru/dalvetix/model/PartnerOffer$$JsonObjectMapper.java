/*
 * Reads and writes PartnerOffer as a JSON object with a streaming Jackson parser and generator.
 * parse checks for an opening brace, then loops over field names and hands each value to
 * parseField, which fills the matching field and ignores names it does not know. serialize writes
 * the same names back, leaving out null strings, a null discount and null lists, while id, is_read
 * and use_storage are always written. parseField expects the parser to sit on the field's value,
 * which the loop in parse arranges.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class PartnerOffer$$JsonObjectMapper extends JsonMapper<PartnerOffer> {

  @Override
  public void parseField(PartnerOffer instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("banner".equals(fieldName)) {
      instance.banner = jsonParser.getValueAsString(null);
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    } else if ("discount".equals(fieldName)) {
      // A JSON null keeps discount null, so it stays distinct from a discount of 0; any other
      // token goes through getValueAsInt, which gives 0 for a value it cannot convert, e.g. "abc".
      instance.discount = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? (Integer) jsonParser.getValueAsInt() : null;
    } else if ("emails".equals(fieldName)) {
      // Collects each element up to the closing bracket as a string; any token other than an array
      // start, including null, sets the list to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.emails = list;
      } else {
        instance.emails = null;
      }
    } else if ("id".equals(fieldName)) {
      // getValueAsInt and getValueAsBoolean fall back to 0 and false when the value cannot be
      // converted, so a malformed id reads as 0.
      instance.id = jsonParser.getValueAsInt();
    } else if ("is_read".equals(fieldName)) {
      instance.is_read = jsonParser.getValueAsBoolean();
    } else if ("partner_name".equals(fieldName)) {
      instance.partner_name = jsonParser.getValueAsString(null);
    } else if ("phones".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.phones = list;
      } else {
        instance.phones = null;
      }
    } else if ("promocode".equals(fieldName)) {
      instance.promocode = jsonParser.getValueAsString(null);
    } else if ("url_to_buy".equals(fieldName)) {
      instance.url_to_buy = jsonParser.getValueAsString(null);
    } else if ("urls".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.urls = list;
      } else {
        instance.urls = null;
      }
    } else if ("use_storage".equals(fieldName)) {
      instance.use_storage = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(PartnerOffer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.banner != null) {
      jsonGenerator.writeStringField("banner", object.banner);
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if (object.discount != null) {
      jsonGenerator.writeNumberField("discount", object.discount);
    }
    java.util.ArrayList<String> emails = object.emails;
    // Null list elements are skipped, so ["a", null, "b"] is written as two strings; writeEndArray
    // closes the array after the loop.
    if (emails != null) {
      Iterator emailIterator = keys.KeyBuilder.writeArrayField(jsonGenerator, "emails", emails);
      while (emailIterator.hasNext()) {
        String email = (String)emailIterator.next();
        if (email != null) {
          jsonGenerator.writeString(email);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("is_read", object.is_read);
    if (object.partner_name != null) {
      jsonGenerator.writeStringField("partner_name", object.partner_name);
    }
    java.util.ArrayList<String> phones = object.phones;
    if (phones != null) {
      Iterator iterator2 = keys.KeyBuilder.writeArrayField(jsonGenerator, "phones", phones);
      while (iterator2.hasNext()) {
        String phone = (String)iterator2.next();
        if (phone != null) {
          jsonGenerator.writeString(phone);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.promocode != null) {
      jsonGenerator.writeStringField("promocode", object.promocode);
    }
    if (object.url_to_buy != null) {
      jsonGenerator.writeStringField("url_to_buy", object.url_to_buy);
    }
    java.util.ArrayList<String> urls = object.urls;
    if (urls != null) {
      Iterator urlIterator = keys.KeyBuilder.writeArrayField(jsonGenerator, "urls", urls);
      while (urlIterator.hasNext()) {
        String url = (String)urlIterator.next();
        if (url != null) {
          jsonGenerator.writeString(url);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeBooleanField("use_storage", object.use_storage);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public PartnerOffer parse(JsonParser jsonParser) throws IOException {
    PartnerOffer instance = new PartnerOffer();
    // A fresh parser has no current token yet, so it is advanced once onto the first token; a
    // parser already inside a document is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, e.g. a JSON null inside an offers array, is skipped whole
    // and yields null instead of an offer.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, steps onto its value and lets parseField consume it;
    // skipChildren then jumps past an object or array value left unread, such as an unknown nested
    // field, so the next nextToken lands on a field name or the closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

}
