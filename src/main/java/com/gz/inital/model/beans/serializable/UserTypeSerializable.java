/*
 * Gson adapter for User.Type that uses each constant's getType code, such as "normal" or
 * "superAdmin", in both directions.
 */
package com.gz.inital.model.beans.serializable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gz.inital.model.beans.User;

import java.lang.reflect.Type;

public class UserTypeSerializable implements JsonDeserializer<User.Type>, JsonSerializer<User.Type> {

    /**
     * Matches getType exactly: "superAdmin" gives SUPERADMIN, while "SUPERADMIN" or "superadmin"
     * returns null.
     */
    @Override
    public User.Type deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        User.Type[] values = User.Type.values();
        String value = json.getAsString();

        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i].getType()))
                return values[i];
        }

        return null;
    }

    @Override
    public JsonElement serialize(User.Type src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getType());
    }

}
