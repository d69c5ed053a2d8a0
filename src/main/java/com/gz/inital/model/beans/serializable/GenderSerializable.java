/*
 * Gson adapter for User.Sex that uses the getGender codes "Male" and "Female" in both directions,
 * logging each match and each write at verbose level.
 */
package com.gz.inital.model.beans.serializable;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gz.inital.model.beans.User;

import java.lang.reflect.Type;

public class GenderSerializable implements JsonDeserializer<User.Sex>, JsonSerializer<User.Sex> {

    /**
     * Compares against getGender, not name(): "Male" yields MALE, whereas "MALE" or "male" matches
     * nothing and returns null.
     */
    @Override
    public User.Sex deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        User.Sex[] values = User.Sex.values();
        String value = json.getAsString();

        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i].getGender())) {
                Log.v("gender", value);
                return values[i];
            }
        }
        return null;
    }

    /**
     * Writes the gender code, the same form deserialize accepts, so output parses back.
     */
    @Override
    public JsonElement serialize(User.Sex src, Type typeOfSrc, JsonSerializationContext context) {
        Log.v("src", src.getGender());
        return new JsonPrimitive(src.getGender());
    }
}
