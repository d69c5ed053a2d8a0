/*
 * Parses one SubmitInfo from JSON, pairing PayStatus with PayStatusSerializable so pay states
 * match constant names exactly and unknown strings become null.
 */
package com.gz.inital.model.beans.factory;

import com.google.gson.reflect.TypeToken;
import com.gz.inital.model.beans.PayStatus;
import com.gz.inital.model.beans.SubmitInfo;
import com.gz.inital.model.beans.serializable.PayStatusSerializable;
import com.gz.inital.util.JsonUtil;

import java.util.HashMap;

public class SubmitInfoFactory {

    public static SubmitInfo generateSubmit (String json) {

        HashMap<Class, Object> classObjectMap = new HashMap<Class, Object>();
        classObjectMap.put(PayStatus.class, new PayStatusSerializable());

        return JsonUtil.fromJson(json, new TypeToken<SubmitInfo>() {
        }.getType(), classObjectMap);
    }

}
