/*
 * Parses a JSON array into ArrayList<MyParty>; the TypeToken subclass preserves the generic
 * element type, and the map pairs PartyStatus with PartyStatusSerializable so statuses match by
 * exact constant name.
 */
package com.gz.inital.model.beans.factory;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.model.beans.MyParty;
import com.gz.inital.model.beans.PartyStatus;
import com.gz.inital.model.beans.serializable.PartyStatusSerializable;
import com.gz.inital.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPartyFactory {

    public static ArrayList<MyParty> generateParties (String json) {

        HashMap<Class, Object> classObjectMap = new HashMap<Class, Object>();
        classObjectMap.put(PartyStatus.class, new PartyStatusSerializable());

        return JsonUtil.fromJson(json, new TypeToken<ArrayList<MyParty>>() {
        }.getType(), classObjectMap);
    }
}
