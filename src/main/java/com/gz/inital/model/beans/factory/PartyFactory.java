/*
 * Parses Party JSON, either a list or one object, handing JsonUtil a map that pairs
 * Party.Content.Type with ContentTypeSerializable and PayStatus with PayStatusSerializable, both
 * matching by constant name. The two methods build identical maps, so an adapter added to one has
 * to be added to the other as well.
 */
package com.gz.inital.model.beans.factory;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.model.beans.Party;
import com.gz.inital.model.beans.PayStatus;
import com.gz.inital.model.beans.serializable.ContentTypeSerializable;
import com.gz.inital.model.beans.serializable.PayStatusSerializable;
import com.gz.inital.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PartyFactory {

    public static ArrayList<Party> generateParties (String json) {

        HashMap<Class, Object> classObjectMap = new HashMap<Class, Object>();
        classObjectMap.put(Party.Content.Type.class, new ContentTypeSerializable());
        classObjectMap.put(PayStatus.class, new PayStatusSerializable());

        return JsonUtil.fromJson(json, new TypeToken<ArrayList<Party>>() {
        }.getType(), classObjectMap);
    }

    /**
     * Same adapters as generateParties; only the TypeToken target differs, giving a single Party
     * instead of a list.
     */
    public static Party generateParty (String json) {

        HashMap<Class, Object> classObjectMap = new HashMap<Class, Object>();
        classObjectMap.put(Party.Content.Type.class, new ContentTypeSerializable());
        classObjectMap.put(PayStatus.class, new PayStatusSerializable());

        return JsonUtil.fromJson(json, new TypeToken<Party>() {
        }.getType(), classObjectMap);
    }

}
