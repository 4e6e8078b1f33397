package com.lljjcoder.bean;

import java.util.List;

/**
 * Stand-in for the city picker library's city (the library is not served here): a name and the
 * city's districts, as read from the area list.
 */
public class CityBean {

    private final String name;

    private final List<DistrictBean> districts;

    public CityBean(String name, List<DistrictBean> districts) {
        this.name = name;
        this.districts = districts;
    }

    public String getName() {
        return name;
    }

    public List<DistrictBean> getDistricts() {
        return districts;
    }
}
