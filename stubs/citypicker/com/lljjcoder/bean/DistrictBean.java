package com.lljjcoder.bean;

/**
 * Stand-in for the city picker library's district (the library is not served here): one entry of
 * the area list, read by its name.
 */
public class DistrictBean {

    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
