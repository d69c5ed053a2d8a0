/*
 * Gson adapter that reads and writes Party.Content.Type as its constant name, so serialize and
 * deserialize round-trip.
 */
package com.gz.inital.model.beans.serializable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gz.inital.model.beans.Party;

import java.lang.reflect.Type;

public class ContentTypeSerializable implements JsonDeserializer<Party.Content.Type>, JsonSerializer<Party.Content.Type> {

    /**
     * Linear scan over values() with a case-sensitive equals; the first constant whose name()
     * matches is returned, and a string matching none gives null rather than an exception, so the
     * parsed field is simply null.
     */
    @Override
    public Party.Content.Type deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        Party.Content.Type[] values = Party.Content.Type.values();
        String value = json.getAsString();

        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i].name()))
                return values[i];
        }

        return null;
    }

    @Override
    public JsonElement serialize(
            Party.Content.Type src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.name());
    }


}
