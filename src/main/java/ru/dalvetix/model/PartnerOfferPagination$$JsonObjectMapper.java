/*
 * Maps a paged list of partner offers: the partner_offers array is handled here, every other field
 * is passed to the PaginationResult mapper, and each offer is parsed and written by the
 * PartnerOffer mapper. Both helper mappers are looked up once when the class loads and shared by
 * all calls.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import ru.dalvetix.api.results.PaginationResult;

public final class PartnerOfferPagination$$JsonObjectMapper extends JsonMapper<PartnerOfferPagination> {
  private static final JsonMapper<PaginationResult> parentObjectMapper = LoganSquare.mapperFor(PaginationResult.class);
  private static final JsonMapper<PartnerOffer> RU_SALON_MODEL_PARTNEROFFER__JSONOBJECTMAPPER = LoganSquare.mapperFor(PartnerOffer.class);

  @Override
  public void parseField(PartnerOfferPagination instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("partner_offers".equals(fieldName)) {
      // Each element is parsed by the offer mapper, which returns null for a non-object entry;
      // such nulls are still added, so the list keeps one slot per array element.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<PartnerOffer> list = new ArrayList<PartnerOffer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          PartnerOffer collectionItem = RU_SALON_MODEL_PARTNEROFFER__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(collectionItem);
        }
        instance.partner_offers = list;
      } else {
        instance.partner_offers = null;
      }
    } else {
      // Names other than partner_offers go to the parent mapper, which fills the pagination fields
      // this type inherits from PaginationResult.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(PartnerOfferPagination object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.ArrayList<ru.dalvetix.model.PartnerOffer> partnerOffers = object.partner_offers;
    if (partnerOffers != null) {
      Iterator iterator = keys.KeyBuilder.writeArrayField(jsonGenerator, "partner_offers", partnerOffers);
      while (iterator.hasNext()) {
        ru.dalvetix.model.PartnerOffer offer = (ru.dalvetix.model.PartnerOffer)iterator.next();
        // Null offers are dropped on output, so a list read with null slots is written back
        // shorter.
        if (offer != null) {
          RU_SALON_MODEL_PARTNEROFFER__JSONOBJECTMAPPER.serialize(offer, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // false tells the parent mapper not to open or close an object, so its pagination fields land
    // inside this same object after the offers.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public PartnerOfferPagination parse(JsonParser jsonParser) throws IOException {
    PartnerOfferPagination instance = new PartnerOfferPagination();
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
      jsonParser.skipChildren();
    }
    return instance;
  }
}
