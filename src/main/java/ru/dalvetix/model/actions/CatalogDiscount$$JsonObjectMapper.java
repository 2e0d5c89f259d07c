/*
 * Converts CatalogDiscount objects to and from JSON as a LoganSquare JsonMapper built on Jackson's
 * streaming parser and generator. parse walks the object's fields and passes each name and value
 * to parseField, which fills the matching field. Nested objects go to the mappers for
 * CatalogService, DiscountPhotoVersions, DiscountSlot and MarketMaster. Dates, money and day-slot
 * maps go to type converters looked up through LoganSquare. serialize writes the same field names
 * back in the same alphabetical order and leaves out null fields.
 */
package ru.dalvetix.model.actions;

import keys.KeyBuilder;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.marketplace.MarketMaster;

public final class CatalogDiscount$$JsonObjectMapper extends JsonMapper<CatalogDiscount> {
    /**
     * The nested mappers are fetched once when the class loads and are shared by every call.
     */
    private static final JsonMapper<CatalogService> catalogServiceMapper = LoganSquare.mapperFor(CatalogService.class);
    private static final JsonMapper<DiscountPhotoVersions> discountPhotoVersionsMapper = LoganSquare.mapperFor(DiscountPhotoVersions.class);

    private static final JsonMapper<CatalogDiscount.DiscountSlot> discountSlotMapper = LoganSquare.mapperFor(CatalogDiscount.DiscountSlot.class);
    private static final JsonMapper<MarketMaster> marketMasterMapper = LoganSquare.mapperFor(MarketMaster.class);

    /**
     * These converters start as null and are set by the getters below on first use, so code should
     * reach them only through those getters.
     */
    private static TypeConverter<BigDecimal> bigDecimalConverter;
    private static TypeConverter<Date> dateConverter;
    private static TypeConverter<DaySlotMap> daySlotMapConverter;

    /**
     * Looks up the BigDecimal converter on the first call and returns the cached instance after
     * that; the Date and DaySlotMap getters follow the same pattern.
     */
    private static final TypeConverter<BigDecimal> getBigDecimalConverter() {
        if (bigDecimalConverter == null) {
            bigDecimalConverter = LoganSquare.typeConverterFor(BigDecimal.class);
        }
        return bigDecimalConverter;
    }

    private static final TypeConverter<Date> getDateConverter() {
        if (dateConverter == null) {
            dateConverter = LoganSquare.typeConverterFor(Date.class);
        }
        return dateConverter;
    }

    private static final TypeConverter<DaySlotMap> getDaySlotMapConverter() {
        if (daySlotMapConverter == null) {
            daySlotMapConverter = LoganSquare.typeConverterFor(DaySlotMap.class);
        }
        return daySlotMapConverter;
    }

    @Override
    public CatalogDiscount parse(JsonParser jsonParser) throws IOException {
        CatalogDiscount instance = new CatalogDiscount();
        // A null current token means the parser has not been advanced yet, as at the top level of
        // a document; nested calls arrive already standing on the value's first token.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value that is not an object, such as a JSON null for master, is skipped and yields
        // null, so the owning field stays null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass reads a field name, moves onto its value and lets parseField consume it.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // If parseField ignored an object or array value, for example under an unknown field
            // name, the parser still stands on its start token, and this skips the whole subtree;
            // when a value has been read to its end token, nothing more is skipped.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CatalogDiscount instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Unknown names fall through every branch and leave the instance unchanged.
        // getValueAsString(null) gives null for a JSON null, and getValueAsInt gives 0 when the
        // value is not a number.
        if ("act_slots".equals(fieldName)) {
            instance.act_slots = getDaySlotMapConverter().parse(jsonParser);
        } else if ("begins_at".equals(fieldName)) {
            instance.begins_at = getDateConverter().parse(jsonParser);
        } else if ("description".equals(fieldName)) {
            instance.description = jsonParser.getValueAsString(null);
        } else if ("discounted_free_slots".equals(fieldName)) {
            ArrayList<CatalogDiscount.DiscountSlot> lst = null;
            // A value that is not an array, such as null, leaves the list null. Inside the array
            // every element goes through discountSlotMapper, and a null element is added as null,
            // so [{...}, null] yields a list of two whose second item is null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                lst = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    CatalogDiscount.DiscountSlot _item = discountSlotMapper.parse(jsonParser);
                    lst.add(_item);
                }
            } else {
                lst = null;
            }
            instance.discounted_free_slots = lst;
        } else if ("ends_at".equals(fieldName)) {
            instance.ends_at = getDateConverter().parse(jsonParser);
        } else if ("id".equals(fieldName)) {
            instance.id = jsonParser.getValueAsInt();
        } else if ("master".equals(fieldName)) {
            instance.master = marketMasterMapper.parse(jsonParser);
        } else if ("photo_versions".equals(fieldName)) {
            instance.photo_versions = discountPhotoVersionsMapper.parse(jsonParser);
        } else if ("price_kopeks".equals(fieldName)) {
            instance.price_kopeks = getBigDecimalConverter().parse(jsonParser);
        } else if ("service".equals(fieldName)) {
            instance.service = catalogServiceMapper.parse(jsonParser);
        }
    }

    @Override
    public void serialize(CatalogDiscount object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false only the fields are written, so a caller that has already
        // opened an object can embed them in it.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.act_slots != null) {
            getDaySlotMapConverter().serialize(object.act_slots, "act_slots", true, jsonGenerator);
        }
        if (object.begins_at != null) {
            getDateConverter().serialize(object.begins_at, "begins_at", true, jsonGenerator);
        }
        if (object.description != null) {
            jsonGenerator.writeStringField("description", object.description);
        }
        // Items come from the iterator that KeyBuilder.startArrayField returns. Null items are
        // skipped, so a list of three with one null is written as a two-element array.
        ArrayList<CatalogDiscount.DiscountSlot> lst = object.discounted_free_slots;
        if (lst != null) {
            Iterator<CatalogDiscount.DiscountSlot> lstIterator = KeyBuilder.startArrayField(jsonGenerator, "discounted_free_slots", lst);
            while (lstIterator.hasNext()) {
                CatalogDiscount.DiscountSlot _item = lstIterator.next();
                if (_item != null) {
                    discountSlotMapper.serialize(_item, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.ends_at != null) {
            getDateConverter().serialize(object.ends_at, "ends_at", true, jsonGenerator);
        }
        // id is a primitive and is written on every call, 0 included; every other field is left
        // out when null.
        jsonGenerator.writeNumberField("id", object.id);
        if (object.master != null) {
            // Each nested object gets its field name first and is then written as a complete
            // object of its own by passing true.
            jsonGenerator.writeFieldName("master");
            marketMasterMapper.serialize(object.master, jsonGenerator, true);
        }
        if (object.photo_versions != null) {
            jsonGenerator.writeFieldName("photo_versions");
            discountPhotoVersionsMapper.serialize(object.photo_versions, jsonGenerator, true);
        }
        if (object.price_kopeks != null) {
            getBigDecimalConverter().serialize(object.price_kopeks, "price_kopeks", true, jsonGenerator);
        }
        if (object.service != null) {
            jsonGenerator.writeFieldName("service");
            catalogServiceMapper.serialize(object.service, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
