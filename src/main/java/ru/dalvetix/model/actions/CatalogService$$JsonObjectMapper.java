/*
 * Converts CatalogService objects to and from JSON as a LoganSquare JsonMapper over Jackson's
 * streaming API. parse walks the object's fields and passes each one to parseField, which sets the
 * matching public field. serialize writes them back in the same alphabetical order. Only
 * price_kopeks needs a type converter, which is fetched from LoganSquare on first use and then
 * cached.
 */
package ru.dalvetix.model.actions;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;

public final class CatalogService$$JsonObjectMapper extends JsonMapper<CatalogService> {

    private static TypeConverter<BigDecimal> bigDecimalConverter;

    private static final TypeConverter<BigDecimal> getBigDecimalConverter() {
        if (bigDecimalConverter == null) {
            bigDecimalConverter = LoganSquare.typeConverterFor(BigDecimal.class);
        }
        return bigDecimalConverter;
    }

    @Override
    public CatalogService parse(JsonParser jsonParser) throws IOException {
        CatalogService instance = new CatalogService();
        // Advances onto the first token when called on a fresh parser; a value that is not an
        // object is skipped and yields null.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the subtree of any object or array value that parseField did not read, such as
            // one under an unknown field name.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CatalogService instance, String fieldName, JsonParser jsonParser) throws IOException {
        // A field missing from the JSON keeps the value the CatalogService constructor set, so an
        // absent price_kopeks stays BigDecimal.ZERO. Integer fields read 0 when the value is not a
        // number.
        if ("description".equals(fieldName)) {
            instance.description = jsonParser.getValueAsString(null);
        } else if ("duration".equals(fieldName)) {
            // The value is read as a double and narrowed to float, so 1.5 stays exact but a long
            // decimal may lose digits.
            instance.duration = (float)jsonParser.getValueAsDouble();
        } else if ("group_id".equals(fieldName)) {
            instance.group_id = jsonParser.getValueAsInt();
        } else if ("id".equals(fieldName)) {
            instance.id = jsonParser.getValueAsInt();
        } else if ("master_id".equals(fieldName)) {
            instance.master_id = jsonParser.getValueAsInt();
        } else if ("master_kind_id".equals(fieldName)) {
            instance.master_kind_id = jsonParser.getValueAsInt();
        } else if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString(null);
        } else if ("price_kopeks".equals(fieldName)) {
            instance.price_kopeks = getBigDecimalConverter().parse(jsonParser);
        }
    }

    @Override
    public void serialize(CatalogService object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.description != null) {
            jsonGenerator.writeStringField("description", object.description);
        }
        // The five numeric fields are primitives and are written on every call, zeros included;
        // only description, name and price_kopeks are left out when null.
        jsonGenerator.writeNumberField("duration", object.duration);
        jsonGenerator.writeNumberField("group_id", object.group_id);
        jsonGenerator.writeNumberField("id", object.id);
        jsonGenerator.writeNumberField("master_id", object.master_id);
        jsonGenerator.writeNumberField("master_kind_id", object.master_kind_id);
        if (object.name != null) {
            jsonGenerator.writeStringField("name", object.name);
        }
        if (object.price_kopeks != null) {
            getBigDecimalConverter().serialize(object.price_kopeks, "price_kopeks", true, jsonGenerator);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
