/*
 * Gson adapter for TicketStatus with the same behaviour as GoodsStatusSerializable: constant names
 * in, constant names out.
 */
package com.gz.inital.model.beans.serializable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gz.inital.model.beans.TicketStatus;

import java.lang.reflect.Type;

public class StatusSerializable implements JsonDeserializer<TicketStatus>, JsonSerializer<TicketStatus> {

    /**
     * Returns the constant whose name() equals the string, e.g. "Unuse" gives Unuse; no match,
     * including a differently cased name, gives null.
     */
    @Override
    public TicketStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        TicketStatus[] values = TicketStatus.values();
        String value = json.getAsString();

        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i].name()))
                return values[i];
        }

        return null;
    }

    /**
     * Writes name() rather than the label in the name field, keeping output readable by
     * deserialize.
     */
    @Override
    public JsonElement serialize(
            TicketStatus src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.name());
    }
}
