/*
 * Converts FixedSlots to and from JSON for LoganSquare, using Jackson's streaming parser and
 * generator. It maps the seven weekday keys fri, mon, sat, sun, thu, tue and wed to lists of
 * Float. parse walks one object field by field and hands each value to parseField, which fills the
 * matching list and ignores unknown keys. serialize writes each non-null list as an array of its
 * non-null numbers, with the object's braces written only on request. A round trip can drop null
 * entries and lose precision through float narrowing.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import keys.KeyBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FixedSlots$$JsonObjectMapper extends JsonMapper<FixedSlots> {

    @Override
    public FixedSlots parse(JsonParser jsonParser) throws IOException {
        FixedSlots object = new FixedSlots();
        // A fresh parser has no current token yet, so it is advanced once. A parser that an
        // enclosing mapper has already positioned sits on this object's first token and is not
        // moved.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value that is not an object, such as null or an array, yields null after its content
        // is skipped.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass starts on a FIELD_NAME token. The extra nextToken moves to that field's value
        // before parseField reads it.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Skips whatever parseField left unread, such as an object under an unknown key, so
            // the loop resumes at the next field name. After an array that was consumed, the
            // parser sits on END_ARRAY and this call does nothing.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(FixedSlots object, String fieldName, JsonParser jsonParser) throws IOException {
        // A JSON null, or any other non-array value under a weekday key, sets that list to null.
        // An absent key leaves the field as the new FixedSlots holds it. A repeated key replaces
        // the list read earlier.
        if ("fri".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<>();
                // Each nextToken lands on one element, and the loop stops when the array closes.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Float temp1;
                    // A null element is kept as a null entry, so [9, null, 18] gives three
                    // entries.
                    if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        temp1 = null;
                    } else {
                        // getValueAsDouble reads ints, floats and numeric strings, and a
                        // non-numeric string gives 0.0. The double is then narrowed to float, so
                        // 9.5 stays exact but 0.1 becomes the nearest float.
                        temp1 = new Float(jsonParser.getValueAsDouble());
                    }

                    collection1.add(temp1);
                }
                object.fri = collection1;
            } else {
                object.fri = null;
            }
        } else if ("mon".equals(fieldName)) {
            // An empty JSON array gives an empty list rather than null, so [] and null stay
            // distinguishable after parsing.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Float temp1;
                    if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        temp1 = null;
                    } else {
                        temp1 = new Float(jsonParser.getValueAsDouble());
                    }

                    collection1.add(temp1);
                }
                object.mon = collection1;
            } else {
                object.mon = null;
            }
        } else if ("sat".equals(fieldName)) {
            // The seven branches differ only in key and target field. Adding a weekday needs a
            // branch here and a matching block in serialize.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Float temp1;
                    if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        temp1 = null;
                    } else {
                        temp1 = new Float(jsonParser.getValueAsDouble());
                    }

                    collection1.add(temp1);
                }
                object.sat = collection1;
            } else {
                object.sat = null;
            }
        } else if ("sun".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Float temp1;
                    if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        temp1 = null;
                    } else {
                        temp1 = new Float(jsonParser.getValueAsDouble());
                    }

                    collection1.add(temp1);
                }
                object.sun = collection1;
            } else {
                object.sun = null;
            }
        } else if ("thu".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Float temp1;
                    if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        temp1 = null;
                    } else {
                        temp1 = new Float(jsonParser.getValueAsDouble());
                    }

                    collection1.add(temp1);
                }
                object.thu = collection1;
            } else {
                object.thu = null;
            }
        } else if ("tue".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Float temp1;
                    if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        temp1 = null;
                    } else {
                        temp1 = new Float(jsonParser.getValueAsDouble());
                    }

                    collection1.add(temp1);
                }
                object.tue = collection1;
            } else {
                object.tue = null;
            }
        } else if ("wed".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Float> collection1 = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Float temp1;
                    if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                        temp1 = null;
                    } else {
                        temp1 = new Float(jsonParser.getValueAsDouble());
                    }

                    collection1.add(temp1);
                }
                object.wed = collection1;
            } else {
                object.wed = null;
            }
        }

    }

    @Override
    public void serialize(FixedSlots object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // False when an enclosing mapper writes the braces itself and wants only the fields.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        // Keys are written in the fixed order fri, mon, sat, sun, thu, tue, wed, whatever order
        // they were parsed in. A null list writes no key at all, so it reads back as absent rather
        // than as null.
        List<Float> lFri = object.fri;
        if (lFri != null) {
            // The returned iterator drives the loop, and the writeEndArray after it closes the
            // array, so the two calls must stay paired.
            Iterator _iterFri = KeyBuilder.startArray(jsonGenerator, "fri", lFri);
            while (_iterFri.hasNext()) {
                Float _item = (Float) _iterFri.next();
                // Null entries are dropped rather than written as JSON null, so [9, null, 18] read
                // in comes back out as [9.0, 18.0].
                if (_item != null) {
                    // The Float is unboxed to the float overload, which prints through
                    // Float.toString: 9.5 as 9.5 and 10 as 10.0.
                    jsonGenerator.writeNumber(_item);
                }
            }
            jsonGenerator.writeEndArray();
        }


        List<Float> lMon = object.mon;
        if (lMon != null) {
            Iterator _iterMon = KeyBuilder.startArray(jsonGenerator, "mon", lMon);
            while (_iterMon.hasNext()) {
                Float _item = (Float) _iterMon.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item);
                }
            }
            jsonGenerator.writeEndArray();
        }


        List<Float> lSat = object.sat;
        if (lSat != null) {
            Iterator _iterSat = KeyBuilder.startArray(jsonGenerator, "sat", lSat);
            while (_iterSat.hasNext()) {
                Float _item = (Float) _iterSat.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item);
                }
            }
            jsonGenerator.writeEndArray();
        }


        List<Float> lSun = object.sun;
        if (lSun != null) {
            Iterator _iterSun = KeyBuilder.startArray(jsonGenerator, "sun", lSun);
            while (_iterSun.hasNext()) {
                Float _item = (Float) _iterSun.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item);
                }
            }
            jsonGenerator.writeEndArray();
        }


        List<Float> lThu = object.thu;
        if (lThu != null) {
            Iterator _iterThu = KeyBuilder.startArray(jsonGenerator, "thu", lThu);
            while (_iterThu.hasNext()) {
                Float _item = (Float) _iterThu.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item);
                }
            }
            jsonGenerator.writeEndArray();
        }


        List<Float> lTue = object.tue;
        if (lTue != null) {
            Iterator _iterTue = KeyBuilder.startArray(jsonGenerator, "tue", lTue);
            while (_iterTue.hasNext()) {
                Float _item = (Float) _iterTue.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item);
                }
            }
            jsonGenerator.writeEndArray();
        }


        List<Float> lWed = object.wed;
        if (lWed != null) {
            Iterator _iterWed = KeyBuilder.startArray(jsonGenerator, "wed", lWed);
            while (_iterWed.hasNext()) {
                Float _item = (Float) _iterWed.next();
                if (_item != null) {
                    jsonGenerator.writeNumber(_item);
                }
            }
            jsonGenerator.writeEndArray();
        }

        // Closes the object only when this call opened it.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
