/*
 * Holds one city name parsed by gson; name stays null if the key is missing.
 */
package com.gz.inital.model.beans;

/**
 * 城市, 由 gson 从 /app/setting/cityCode/baiduMap 解析, 在 WheelDialog 中按名称选择
 */
public class City {
    private String name;

    public String getName() {
        return name;
    }
}
