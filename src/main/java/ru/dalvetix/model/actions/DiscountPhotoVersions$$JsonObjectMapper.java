/*
 * Converts DiscountPhotoVersions, which has three string fields, to and from JSON for LoganSquare
 * with no converters or nested mappers. parse loops over the object's fields and lets parseField
 * set original, rct or sqr by name. serialize writes each of them that is not null.
 */
package ru.dalvetix.model.actions;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DiscountPhotoVersions$$JsonObjectMapper extends JsonMapper<DiscountPhotoVersions> {

    @Override
    public DiscountPhotoVersions parse(JsonParser jsonParser) throws IOException {
        DiscountPhotoVersions instance = new DiscountPhotoVersions();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A JSON null or any other value that is not an object is skipped and returns null, which
        // CatalogDiscount then stores as a null photo_versions.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Drops the subtree of an object or array value, since getValueAsString(null) returns
            // null for those rather than reading them.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(DiscountPhotoVersions instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("original".equals(fieldName)) {
            instance.original = jsonParser.getValueAsString(null);
        } else if ("rct".equals(fieldName)) {
            instance.rct = jsonParser.getValueAsString(null);
        } else if ("sqr".equals(fieldName)) {
            instance.sqr = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(DiscountPhotoVersions object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null strings are omitted rather than written as JSON null, and parsing the output leaves
        // those fields null either way.
        if (object.original != null) {
            jsonGenerator.writeStringField("original", object.original);
        }
        if (object.rct != null) {
            jsonGenerator.writeStringField("rct", object.rct);
        }
        if (object.sqr != null) {
            jsonGenerator.writeStringField("sqr", object.sqr);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
