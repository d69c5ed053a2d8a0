/*
 * Parses one GoodsDetail from JSON via JsonUtil, pairing TicketStatus with GoodsStatusSerializable
 * so any status is matched by constant name such as "Used"; an unmatched status string becomes
 * null.
 */
package com.gz.inital.model.beans.factory;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.model.beans.GoodsDetail;
import com.gz.inital.model.beans.TicketStatus;
import com.gz.inital.model.beans.serializable.GoodsStatusSerializable;
import com.gz.inital.util.JsonUtil;

import java.util.HashMap;

public class GoodsDetailFactory {

    public static GoodsDetail generateGoodsDetail (String json) {

        HashMap<Class, Object> classObjectMap = new HashMap<Class, Object>();
        classObjectMap.put(TicketStatus.class, new GoodsStatusSerializable());

        return JsonUtil.fromJson(json, new TypeToken<GoodsDetail>() {
        }.getType(), classObjectMap);
    }

}
