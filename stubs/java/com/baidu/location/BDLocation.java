// Stand-in for Baidu location's BDLocation: a located position's city.
package com.baidu.location;

public class BDLocation {
    private final String city;

    public BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
