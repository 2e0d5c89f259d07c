/*
 * Converts WorkSlots to and from JSON for LoganSquare using Jackson's streaming API. Each day list
 * is stored under its lowercase three-letter key as an array of WeekDay objects, all handled by
 * one shared WeekDay mapper. parse walks the object's fields and hands each to parseField, which
 * picks the day by exact key match; serialize writes the non-null day lists in alphabetical key
 * order: fri, mon, sat, sun, thu, tue, wed.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import keys.KeyBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class WorkSlots$$JsonObjectMapper extends JsonMapper<WorkSlots> {
  private static final JsonMapper<WeekDay> WEEKDAY__JSONOBJECTMAPPER = LoganSquare.mapperFor(WeekDay.class);

  @Override
  public WorkSlots parse(JsonParser jsonParser) throws IOException {
    // The new instance starts with seven empty lists from WorkSlots' field initializers, so a day
    // absent from the JSON stays an empty list rather than null.
    WorkSlots instance = new WorkSlots();
    // An unadvanced parser has no current token yet; stepping once puts it on the opening token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, is skipped as a whole and produces null instead of a
    // WorkSlots.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key onto its value, which is where parseField starts reading.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // When parseField did not consume a nested value, for instance an unknown key holding an
      // object, this skips to its end; after a fully read day array it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void serialize(WorkSlots object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields inside an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    ArrayList<WeekDay> lslocalizedList = object.fri;
    // A null list writes no key at all, so reading the output back gives the default empty list
    // for that day, not null.
    if (lslocalizedList != null) {
      // writes the field name and opens the array, then hands back the elements to write
      Iterator iterator = KeyBuilder.writeListField(jsonGenerator, "fri", lslocalizedList);
      while (iterator.hasNext()) {
        WeekDay lslocalized = (WeekDay) iterator.next();
        // Null entries are dropped, so a day holding [slot, null] is written as a one-element
        // array.
        if (lslocalized != null) {
          WEEKDAY__JSONOBJECTMAPPER.serialize(lslocalized, jsonGenerator, true);
        }
      }
      // Closes the array that writeListField opened; every day block needs this pairing for the
      // output to stay valid JSON.
      jsonGenerator.writeEndArray();
    }
    // The other six days repeat the same block; their order only sets the key order in the output.
    ArrayList<WeekDay> lslocalizedList0 = object.mon;
    if (lslocalizedList0 != null) {
      Iterator iterator0 = KeyBuilder.writeListField(jsonGenerator, "mon", lslocalizedList0);
      while (iterator0.hasNext()) {
        WeekDay lslocalized0 = (WeekDay) iterator0.next();
        if (lslocalized0 != null) {
          WEEKDAY__JSONOBJECTMAPPER.serialize(lslocalized0, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    ArrayList<WeekDay> lslocalizedList1 = object.sat;
    if (lslocalizedList1 != null) {
      Iterator iterator1 = KeyBuilder.writeListField(jsonGenerator, "sat", lslocalizedList1);
      while (iterator1.hasNext()) {
        WeekDay lslocalized1 = (WeekDay) iterator1.next();
        if (lslocalized1 != null) {
          WEEKDAY__JSONOBJECTMAPPER.serialize(lslocalized1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    ArrayList<WeekDay> lslocalizedList2 = object.sun;
    if (lslocalizedList2 != null) {
      Iterator iterator2 = KeyBuilder.writeListField(jsonGenerator, "sun", lslocalizedList2);
      while (iterator2.hasNext()) {
        WeekDay lslocalized2 = (WeekDay) iterator2.next();
        if (lslocalized2 != null) {
          WEEKDAY__JSONOBJECTMAPPER.serialize(lslocalized2, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    ArrayList<WeekDay> lslocalizedList3 = object.thu;
    if (lslocalizedList3 != null) {
      Iterator iterator3 = KeyBuilder.writeListField(jsonGenerator, "thu", lslocalizedList3);
      while (iterator3.hasNext()) {
        WeekDay lslocalized3 = (WeekDay) iterator3.next();
        if (lslocalized3 != null) {
          WEEKDAY__JSONOBJECTMAPPER.serialize(lslocalized3, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    ArrayList<WeekDay> lslocalizedList4 = object.tue;
    if (lslocalizedList4 != null) {
      Iterator iterator4 = KeyBuilder.writeListField(jsonGenerator, "tue", lslocalizedList4);
      while (iterator4.hasNext()) {
        WeekDay lslocalized4 = (WeekDay) iterator4.next();
        if (lslocalized4 != null) {
          WEEKDAY__JSONOBJECTMAPPER.serialize(lslocalized4, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    ArrayList<WeekDay> lslocalizedList5 = object.wed;
    if (lslocalizedList5 != null) {
      Iterator iterator5 = KeyBuilder.writeListField(jsonGenerator, "wed", lslocalizedList5);
      while (iterator5.hasNext()) {
        WeekDay lslocalized5 = (WeekDay) iterator5.next();
        if (lslocalized5 != null) {
          WEEKDAY__JSONOBJECTMAPPER.serialize(lslocalized5, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public void parseField(WorkSlots object, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are compared exactly and case-sensitively; any other key, e.g. "Mon", matches no branch
    // and is ignored.
    if ("fri".equals(fieldName)) {
      // The parser is already on the value token, placed there by parse.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lslocalizedList = new ArrayList<WeekDay>();
        // Reads elements until the closing bracket; an empty array [] yields an empty list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          lslocalizedList.add(WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser));
        }
        object.fri = lslocalizedList;
      } else {
        // Any non-array value, such as "fri": null, sets the day to null, replacing the default
        // empty list, so getDaySlots(6) returns null afterwards.
        object.fri = null;
      }
    } else if ("mon".equals(fieldName)) {
      // Each remaining day follows the same pattern: an array becomes a new list, anything else
      // becomes null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lslocalizedList0 = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          lslocalizedList0.add(WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser));
        }
        object.mon = lslocalizedList0;
      } else {
        object.mon = null;
      }
    } else if ("sat".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lslocalizedList1 = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          lslocalizedList1.add(WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser));
        }
        object.sat = lslocalizedList1;
      } else {
        object.sat = null;
      }
    } else if ("sun".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lslocalizedList2 = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          lslocalizedList2.add(WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser));
        }
        object.sun = lslocalizedList2;
      } else {
        object.sun = null;
      }
    } else if ("thu".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lslocalizedList3 = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          lslocalizedList3.add(WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser));
        }
        object.thu = lslocalizedList3;
      } else {
        object.thu = null;
      }
    } else if ("tue".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lslocalizedList4 = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          lslocalizedList4.add(WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser));
        }
        object.tue = lslocalizedList4;
      } else {
        object.tue = null;
      }
    } else if ("wed".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lslocalizedList5 = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          lslocalizedList5.add(WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser));
        }
        object.wed = lslocalizedList5;
      } else {
        object.wed = null;
      }
    }
  }
}
