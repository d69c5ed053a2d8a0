/*
 * Gson adapter that maps PartyStatus to and from its constant name as a JSON string.
 */
package com.gz.inital.model.beans.serializable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gz.inital.model.beans.PartyStatus;

import java.lang.reflect.Type;

public class PartyStatusSerializable implements JsonDeserializer<PartyStatus>, JsonSerializer<PartyStatus> {

    /**
     * Scans values() for an exact, case-sensitive name() match; an unknown or differently cased
     * string returns null, leaving the target field null.
     */
    @Override
    public PartyStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        PartyStatus[] values = PartyStatus.values();
        String value = json.getAsString();

        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i].name()))
                return values[i];
        }

        return null;
    }

    /**
     * Emits name(), the same form deserialize expects, so values round-trip.
     */
    @Override
    public JsonElement serialize(
            PartyStatus src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.name());
    }

}
