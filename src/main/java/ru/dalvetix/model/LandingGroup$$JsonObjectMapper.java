/*
 * Converts LandingGroup to and from JSON for LoganSquare with Jackson's streaming API, reading and
 * writing the id, is_prior, order_weight, parent_id and query keys. parse returns null for any
 * value that is not an object and skips unknown keys.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LandingGroup$$JsonObjectMapper extends JsonMapper<LandingGroup> {

    @Override
    public LandingGroup parse(JsonParser jsonParser) throws IOException {
        LandingGroup object = new LandingGroup();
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
            parseField(object, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(LandingGroup object, String fieldName, JsonParser jsonParser) throws IOException {
        if ("id".equals(fieldName)) {
            // A missing key keeps the field's default, so an object without id keeps -1. A value
            // that cannot be read as a number gives 0 through getValueAsInt.
            object.id = jsonParser.getValueAsInt();
        } else if ("is_prior".equals(fieldName)) {
            object.is_prior = jsonParser.getValueAsBoolean();
        } else if ("order_weight".equals(fieldName)) {
            object.order_weight = jsonParser.getValueAsInt();
        } else if ("parent_id".equals(fieldName)) {
            object.parent_id = jsonParser.getValueAsInt();
        } else if ("query".equals(fieldName)) {
            // A JSON null, or an object or array, gives null here. getQuery later turns that null
            // into "".
            object.query = jsonParser.getValueAsString(null);
        }

    }

    @Override
    public void serialize(LandingGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        jsonGenerator.writeNumberField("id", object.id);
        jsonGenerator.writeBooleanField("is_prior", object.is_prior);
        jsonGenerator.writeNumberField("order_weight", object.order_weight);
        jsonGenerator.writeNumberField("parent_id", object.parent_id);
        // getQuery never returns null, so the key is always written, as "" for a null query. A
        // round trip therefore turns a null query into "".
        if (object.getQuery() != null) {
            jsonGenerator.writeStringField("query", object.getQuery());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
