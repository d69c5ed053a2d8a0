/*
 * Parses one User from JSON, registering GenderSerializable for User.Sex and UserTypeSerializable
 * for User.Type so those enums read codes like "Female" and "superAdmin" instead of constant
 * names.
 */
package com.gz.inital.model.beans.factory;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.model.beans.User;
import com.gz.inital.model.beans.serializable.GenderSerializable;
import com.gz.inital.model.beans.serializable.UserTypeSerializable;
import com.gz.inital.util.JsonUtil;

import java.util.HashMap;

public class UserFactory {

    public static User getUser (String json) {

        HashMap<Class, Object> classObjectMap = new HashMap<Class, Object>();
        classObjectMap.put(User.Sex.class, new GenderSerializable());
        classObjectMap.put(User.Type.class, new UserTypeSerializable());

        return JsonUtil.fromJson(json, new TypeToken<User>() {
        }.getType(), classObjectMap);
    }
}
