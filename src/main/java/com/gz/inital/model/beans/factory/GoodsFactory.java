/*
 * Parses a JSON array into ArrayList<Goods>; the anonymous TypeToken keeps the element type that
 * erasure would drop, and the map pairs TicketStatus with GoodsStatusSerializable so statuses
 * match by constant name.
 */
package com.gz.inital.model.beans.factory;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.model.beans.Goods;
import com.gz.inital.model.beans.TicketStatus;
import com.gz.inital.model.beans.serializable.GoodsStatusSerializable;
import com.gz.inital.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsFactory {

    public static ArrayList<Goods> generateGoods (String json) {

        HashMap<Class, Object> classObjectMap = new HashMap<Class, Object>();
        classObjectMap.put(TicketStatus.class, new GoodsStatusSerializable());

        return JsonUtil.fromJson(json, new TypeToken<ArrayList<Goods>>() {
        }.getType(), classObjectMap);
    }

}
