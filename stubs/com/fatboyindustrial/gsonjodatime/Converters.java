// Replacement for gson-jodatime's Converters (not served here): registers a working Joda DateTime
// serializer and deserializer (ISO 8601 text, offset kept) on a GsonBuilder.
package com.fatboyindustrial.gsonjodatime;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.lang.reflect.Type;

/**
 * Registers one adapter on the given GsonBuilder that writes a Joda DateTime as ISO 8601 text and
 * reads such text back, keeping its parsed offset; empty text reads as null, and unparseable text
 * throws JsonParseException.
 */
public class Converters {
    public static GsonBuilder registerDateTime(GsonBuilder builder) {
        return builder.registerTypeAdapter(DateTime.class, new DateTimeConverter());
    }

    private static class DateTimeConverter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
        @Override
        public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null ? JsonNull.INSTANCE : new JsonPrimitive(ISODateTimeFormat.dateTime().print(src));
        }

        @Override
        public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            String text = json.getAsString();
            if (text == null || text.isEmpty()) {
                return null;
            }
            try {
                return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text);
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("not an ISO 8601 date-time: " + text, e);
            }
        }
    }
}
