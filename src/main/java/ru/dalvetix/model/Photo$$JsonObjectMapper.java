/*
 * Reads and writes Photo objects as JSON, with the nested photo_versions object handled by its own
 * mapper. parse walks the object's fields and hands each value to parseField; serialize always
 * writes the ids and writes the URL fields only when set.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Photo$$JsonObjectMapper extends JsonMapper<Photo> {
  private static final JsonMapper<Photo.PhotoVersions> RU_SALON_MODEL_PHOTO_PHOTOVERSIONS__JSONOBJECTMAPPER = LoganSquare.mapperFor(Photo.PhotoVersions.class);

  @Override
  public void parseField(Photo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("contact_id".equals(fieldName)) {
      instance.contact_id = jsonParser.getValueAsInt();
    } else if ("event_id".equals(fieldName)) {
      instance.event_id = jsonParser.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("master_id".equals(fieldName)) {
      instance.master_id = jsonParser.getValueAsInt();
    } else if ("photo".equals(fieldName)) {
      // Goes through setPhoto, which also replaces photo_versions with three copies of the URL;
      // fields are applied in document order, so a photo_versions field after photo wins, while
      // one before it is overwritten.
      instance.setPhoto(jsonParser.getValueAsString(null));
    } else if ("photo_versions".equals(fieldName)) {
      instance.photo_versions = RU_SALON_MODEL_PHOTO_PHOTOVERSIONS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(Photo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Ids are always written, including the default -1 for an unset master, contact or event.
    jsonGenerator.writeNumberField("contact_id", object.contact_id);
    jsonGenerator.writeNumberField("event_id", object.event_id);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("master_id", object.master_id);
    if (object.photo != null) {
      jsonGenerator.writeStringField("photo", object.photo);
    }
    if (object.photo_versions != null) {
      // The field name goes first and the nested mapper writes its own braces, producing
      // "photo_versions": {...}.
      jsonGenerator.writeFieldName("photo_versions");
      RU_SALON_MODEL_PHOTO_PHOTOVERSIONS__JSONOBJECTMAPPER.serialize(object.photo_versions, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public Photo parse(JsonParser jsonParser) throws IOException {
    Photo instance = new Photo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as null, yields no Photo.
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
}
