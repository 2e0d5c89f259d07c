/*
 * Maps a paged list of service payments: service_payments is read and written here through the
 * Payment mapper, and every other field is passed on to the PaginationResult mapper. Both helper
 * mappers are fetched from LoganSquare once, when the class loads.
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
import java.util.List;

import ru.dalvetix.api.results.PaginationResult;

public final class PaymentPaginationResult$$JsonObjectMapper extends JsonMapper<PaymentPaginationResult> {
  private static final JsonMapper<PaginationResult> parentObjectMapper = LoganSquare.mapperFor(PaginationResult.class);
  private static final JsonMapper<Payment> RU_SALON_MODEL_PAYMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Payment.class);

  @Override
  public void parseField(PaymentPaginationResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("service_payments".equals(fieldName)) {
      // Any token other than an array start, including JSON null, sets the list to null; entries
      // that are not objects come back from the Payment mapper as null and are still added.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Payment> list = new ArrayList<Payment>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Payment collectionItem = RU_SALON_MODEL_PAYMENT__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(collectionItem);
        }
        instance.service_payments = list;
      } else {
        instance.service_payments = null;
      }
    } else {
      // Unmatched names go to the parent mapper, which sets the pagination fields this result
      // inherits.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(PaymentPaginationResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<ru.dalvetix.model.Payment> servicePayments = object.service_payments;
    if (servicePayments != null) {
      // The field is typed as List rather than ArrayList, so the list variant of the array writer
      // is used; null payments are skipped inside the array.
      Iterator iterator = keys.KeyBuilder.writeListArrayField(jsonGenerator, "service_payments", servicePayments);
      while (iterator.hasNext()) {
        ru.dalvetix.model.Payment payment = (ru.dalvetix.model.Payment)iterator.next();
        if (payment != null) {
          RU_SALON_MODEL_PAYMENT__JSONOBJECTMAPPER.serialize(payment, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // Passing false makes the parent write its pagination fields into this object instead of a
    // nested one, after the payments array.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public PaymentPaginationResult parse(JsonParser jsonParser) throws IOException {
    PaymentPaginationResult instance = new PaymentPaginationResult();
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
