package com.lljjcoder.bean;

import java.util.List;

/**
 * Stand-in for the city picker library's province (the library is not served here): a name and
 * the province's cities, as read from the area list.
 */
public class ProvinceBean {

    private final String name;

    private final List<CityBean> cities;

    public ProvinceBean(String name, List<CityBean> cities) {
        this.name = name;
        this.cities = cities;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCities() {
        return cities;
    }
}
